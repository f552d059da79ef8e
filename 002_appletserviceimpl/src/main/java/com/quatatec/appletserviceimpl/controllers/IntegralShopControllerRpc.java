/*
 * Serves integral shop calls under /integralShopServiceRpc, splitting them between a remote mall
 * HTTP API and local services. Config lists are fetched over HTTP. Order details go over HTTP only
 * for order numbers containing the JFSC prefix and otherwise to IntegrationShopService, while NS
 * activity coupon codes come from IntegrationShopNSActivityServiceImpl. Remote calls post JSON to
 * DOMAINNAME plus a fixed path and parse the returned string with fastjson. The remote order is
 * then flattened into an IntegralOrderResponseVo, with image paths rebuilt against the domain from
 * QiNiuConfig.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.po.IntegralConfigPO;
import com.quatatec.appletservice.models.po.IntegralConfigPOWithBLOBs;
import com.quatatec.appletservice.models.vo.IntegralOrderDetailResponseVo;
import com.quatatec.appletservice.models.vo.IntegralOrderRequestVo;
import com.quatatec.appletservice.models.vo.IntegralOrderResponseVo;
import com.quatatec.appletservice.models.vo.IntegralOrderSendMqRequestVo;
import com.quatatec.appletserviceimpl.impl.integeractivity.nsActivity.IntegrationShopNSActivityServiceImpl;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RefreshScope
@RequestMapping(value = "/integralShopServiceRpc",method = RequestMethod.POST)
public class IntegralShopControllerRpc {

    private static final Logger log = LoggerFactory.getLogger(IntegralShopControllerRpc.class);

    /**
     * Injected from wxStore.baseUrl, which replaces the initializer; it must end with a slash
     * because the paths below are appended with no separator.
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME = "https://mall.example/";



    @Autowired
    private IntegrationShopService integrationShopService;


    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private IntegrationShopNSActivityServiceImpl integrationShopNSActivityService;

    //积分配置列表接口路径
    private static final String getMerchantConfigList = "api/apiIntegralConfig/getMerchantConfigList";
    //积分商城订单详情接口路径
    private static final String getOrderDetailByOrderNo = "api/rpc/integral/getOrderDetailByOrderNo";
    /**
     * Matched with contains, not startsWith, so an order number holding this text anywhere is
     * treated as a mall order.
     */
    private static final String orderPrefix = "JFSC";


    //获取积分配置列表
    @PostMapping("getMerchantConfigList")
    public List<IntegralConfigPOWithBLOBs> getMerchantConfigList(@RequestBody IntegralConfigPO integralConfigPO){
        // Posts the filter object as JSON and parses the reply as a JSON array of
        // IntegralConfigPOWithBLOBs; when the HTTP call throws IOException the error is logged and
        // null is returned instead of a list.
        try {
            Map<String,String> map = new HashMap<>();
            map.put("Content-Type","application/json");
            String result = HttpUtil.post(DOMAINNAME+getMerchantConfigList, JSON.toJSONString(integralConfigPO),map);
            // The raw response string is logged before parsing, so a reply that fails to parse can
            // still be inspected.
            log.info("IntegralShopControllerRpc#getMerchantConfigList#result:{}",JSON.toJSONString(result));
            List<IntegralConfigPOWithBLOBs> integralConfigPOWithBLOBs = JSONObject.parseArray(result,IntegralConfigPOWithBLOBs.class);
            log.info("IntegralShopControllerRpc#getMerchantConfigList#integralConfigPOWithBLOBs:{}",JSON.toJSONString(integralConfigPOWithBLOBs));
            return integralConfigPOWithBLOBs;
        } catch (IOException e) {
            log.error("IntegralShopControllerRpc#getMerchantConfigList#:error:{}",e.getMessage());
        }
        return null;
    }



    @PostMapping("getOrderDetail")
    public ResponseData<IntegralOrderResponseVo> getOrderDetail(@RequestBody IntegralOrderRequestVo requestVo){
        log.info("IntegralShopControllerRpc#getOrderDetail#requestVo:{}",JSON.toJSONString(requestVo));

        ResponseData<IntegralOrderResponseVo> responseData = new ResponseData<>();
        IntegralOrderResponseVo integralOrderResponseVo = new IntegralOrderResponseVo();

        // Routing example: orderNo JFSC2001 contains the prefix and is read from the mall API,
        // while 20010 goes to IntegrationShopService.getOrderDetail and its result is returned
        // unchanged.
        if(requestVo.getOrderNo().contains(orderPrefix)){
            try {
                Map<String,String> map = new HashMap<>();
                map.put("Content-Type","application/json");
                String result = HttpUtil.post(DOMAINNAME+getOrderDetailByOrderNo, JSON.toJSONString(requestVo),map);
                log.info("IntegralShopControllerRpc#getOrderDetail#result:{}",JSON.toJSONString(result));

                JSONObject jsonObject = JSONObject.parseObject(result);
                // The mall reply is an envelope; only its data field is mapped, holding the order,
                // its detail line, the goods and an optional SKU.
                IntegralOrderDetailResponseVo integralOrderDetailResponseVo = JSONObject.parseObject(jsonObject.getString("data"),IntegralOrderDetailResponseVo.class);

                log.info("IntegralShopControllerRpc#getOrderDetail#integralOrderDetailResponseVo:{}",JSON.toJSONString(integralOrderDetailResponseVo));
                integralOrderResponseVo.setOrderNo(integralOrderDetailResponseVo.getIntegralOrdersPO().getOrderNo());
                // orderType from the mall becomes shippingMode: null or empty gives 0, otherwise
                // the text is parsed as an integer, so "2" gives 2.
                if (StringUtils.isEmpty(integralOrderDetailResponseVo.getIntegralOrdersPO().getOrderType())){
                    integralOrderResponseVo.setShippingMode(0);
                } else {
                    integralOrderResponseVo.setShippingMode(Integer.valueOf(integralOrderDetailResponseVo.getIntegralOrdersPO().getOrderType()));
                }
                // orderType on the response is fixed at 1 for every order answered from the mall,
                // whatever the remote order type.
                integralOrderResponseVo.setOrderType(1);
                integralOrderResponseVo.setCardNo(integralOrderDetailResponseVo.getIntegralOrdersPO().getMemberCardNo());
                integralOrderResponseVo.setPhone(integralOrderDetailResponseVo.getIntegralOrdersPO().getMemberPhone());
                integralOrderResponseVo.setOrderTime(integralOrderDetailResponseVo.getIntegralOrdersPO().getOrderTime());
                integralOrderResponseVo.setSelfPickStoreName(integralOrderDetailResponseVo.getIntegralOrdersPO().getStoreName());
                integralOrderResponseVo.setSelfPickStoreCode(integralOrderDetailResponseVo.getIntegralOrdersPO().getStoreCode());
                integralOrderResponseVo.setSaleQuantity(integralOrderDetailResponseVo.getIntegralOrdersDetailsPO().getSaleQuantity());
                integralOrderResponseVo.setPayedIntegral(integralOrderDetailResponseVo.getIntegralOrdersDetailsPO().getSaleIntegral());
                integralOrderResponseVo.setPayedCash(integralOrderDetailResponseVo.getIntegralOrdersDetailsPO().getSalePrice());
                integralOrderResponseVo.setGoodsNo(integralOrderDetailResponseVo.getGoodsPO().getGoodsNo());
                integralOrderResponseVo.setGoodsName(integralOrderDetailResponseVo.getGoodsPO().getGoodsName());
                // Cover and SKU image paths are passed through QiNiuUtil.httpUrlCompatible with
                // the configured domain before being returned.
                integralOrderResponseVo.setGoodsCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),integralOrderDetailResponseVo.getGoodsPO().getCoverImg()));
                // The SKU is optional; without it skuNo, specNames and skuImg stay unset on the
                // response.
                if(integralOrderDetailResponseVo.getGoodsSkuPO()!=null){
                    integralOrderResponseVo.setSkuNo(integralOrderDetailResponseVo.getGoodsSkuPO().getSkuNo());
                    integralOrderResponseVo.setSpecNames(integralOrderDetailResponseVo.getGoodsSkuPO().getSpecNames());
                    integralOrderResponseVo.setSkuImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),integralOrderDetailResponseVo.getGoodsSkuPO().getSkuImg()));
                }

                responseData.setData(integralOrderResponseVo);
                return responseData;
            } catch (IOException e) {
                log.error("IntegralShopControllerRpc#getOrderDetail#:error:{}",e.getMessage());
                // On IOException the caller still gets a ResponseData, carrying the empty
                // IntegralOrderResponseVo built above rather than an error payload.
                responseData.setData(integralOrderResponseVo);
                return responseData;
            }
        }else {
            return integrationShopService.getOrderDetail(requestVo);
        }


    }


    //支持ns支付成功发送mq
    @PostMapping("sendPayedOrderMq")
    public ResponseData<Integer> sendPayedOrderMq(@RequestBody @Valid IntegralOrderSendMqRequestVo requestVo){
        // @Valid makes Spring validate the body before this runs; the service's outcome is not
        // inspected, and an empty ResponseData is returned whenever the call completes.
        integrationShopService.sendPayedOrderMq(requestVo);
        return new ResponseData<>();
    }

    /******************************************************************* NS积分商城活动配置接口  start **************************************************************************/
    @GetMapping("getNSActivityCouponCodes")
    public ResponseData<List<String>> getNSActivityCouponCodes(@RequestParam Long activityId, @RequestParam Long brandId){
        // Hands activityId and brandId, in that order, to the NS activity service; both are
        // required request parameters.
        log.info("IntegrationShopActivityController#getNSActivityCouponCodes#id:{},brandId:{}",activityId,brandId);

        return integrationShopNSActivityService.getNSActivityCouponCodes(activityId,brandId);
    }

    /******************************************************************* NS积分商城活动配置接口  end **************************************************************************/

}
