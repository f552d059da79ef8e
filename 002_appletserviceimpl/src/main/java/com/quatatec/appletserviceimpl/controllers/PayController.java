/*
 * Handles UnionPay recharge for applet members through an order-creation endpoint and a payment
 * callback. createRechargeOrder first verifies an MD5 signature over the request body. It then
 * checks the brand and session headers, the member code stored in Redis, the amount, the member
 * record and the brand's merchant credentials, fills openid, appId and member code into the
 * request, and hands everything to UnionPayService. Problems with the request itself return code
 * 100, while missing session, member or brand data return -100. The callback passes its payload to
 * the same service and turns any exception into a FAILED response with data "FAIL".
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.UnionPayService;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.UnionPayCallBackVO;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pay")
public class PayController {

    private static final Logger log = LoggerFactory.getLogger(PayController.class);
    @Autowired
    private UnionPayService unionPayService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    BrandServiceRpc brandServiceRpc;

    @Value("${unionPay.brands}")
    private String unionPayBrands;

    /**
     * Secret appended to the JSON text before hashing; the client must use the same value for its
     * signature to match.
     */
    @Value("${pay.salt}")
    private String paySalt;

    /**
     * @Description: 创建银联充值代支付订单
     * @param: vo
     */
    @PostMapping("/createRechargeOrder")
    public ResponseData createRechargeOrder(@RequestBody CreateRechargeVO vo, HttpServletRequest request) {
        log.info("createRechargeOrder vo:{}", JSONObject.toJSON(vo));
        ResponseData responseData = new ResponseData();
        // The sign is taken out and the field set to null before serialising, so the hash covers
        // the body without its own signature; fastjson leaves null fields out of its JSON by
        // default.
        String sign = vo.getSign();
        vo.setSign(null);
        //md5验签
        String params = com.alibaba.fastjson.JSONObject.toJSONString(vo);
        log.info("createRechargeOrder params:{}", params);
        // Example: if the JSON is {"money":"10"}, the hash input is that text directly followed by
        // the salt; the digest is upper-cased and compared exactly, so the sign must be sent in
        // upper case.
        String check = MD5Util.md5(params + paySalt).toUpperCase();
        log.info("createRechargeNew check:{}", check);
        if (!check.equals(sign)) {
            responseData.setMessage("恶意访问");
            responseData.setCode(100);
            return responseData;
        }
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysBrandId)) {
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("无bizvaneSessionId");
            responseData.setCode(100);
            return responseData;
        }
        //获取会员号
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        //校验金额
        if (StringUtils.isBlank(vo.getMoney()) || new BigDecimal(vo.getMoney()).compareTo(new BigDecimal("0")) <= 0) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        //查询会员信息
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        //校验会员信息
        if (model == null) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        // These keys put a fixed prefix before the session id, unlike the member code key where
        // the session id comes first; the values overwrite whatever the client sent, after the
        // signature check has already run.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        vo.setOpenid(openId);
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);
        //查询品牌信息
        ResponseData<SysBrandPo> brandResp = brandServiceRpc.getBrandByID(Long.valueOf(sysBrandId));
        // A FAILED code or an empty payload both stop the order here.
        if (brandResp.getCode()==SysResponseEnum.FAILED.getCode() || brandResp.getData()==null){
            responseData.setMessage("查询品牌信息失败");
            responseData.setCode(-100);
            return responseData;
        }
        SysBrandPo brandPo = brandResp.getData();
        //校验商户是否信息配置完整
        if (StringUtils.isAnyBlank(brandPo.getQuatatecMid(),brandPo.getQuatatecSecretKey())){
            responseData.setMessage("商户银联支付信息未配置");
            responseData.setCode(-100);
            return responseData;
        }
        // appId is passed both inside vo and as a separate argument.
        return unionPayService.createRechargeOrder(vo, brandPo, model,appId);
    }

    /**
     * @Description: 银联充值回调处理
     * @param: params
     */
    @PostMapping("/unionRechargeCallBack")
    public ResponseData<String> unionRechargeCallBack(@RequestBody UnionPayCallBackVO params) {
        log.info("unionRechargeCallBack params:{}", JSONObject.toJSONString(params));
        ResponseData<String> stringResponseData = new ResponseData();
        // On success the service's response replaces the one created above; that object is
        // returned only after an exception, marked FAILED with data "FAIL".
        try {
            stringResponseData = unionPayService.unionRechargeCallBack(params);
        } catch (Exception e) {
            log.error("unionRechargeCallBack exception:{}", e);
            stringResponseData.setCode(SysResponseEnum.FAILED.getCode());
            stringResponseData.setMessage(SysResponseEnum.FAILED.getMessage());
            stringResponseData.setData("FAIL");
        }
        return stringResponseData;
    }

}
