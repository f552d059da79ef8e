/*
 * Handles NS integral shop activity requests under /integrationShop/activity. Detail, delete,
 * goods and coupon queries go to IntegrationShopNSActivityServiceImpl, and shelf integral coupons
 * come from TaskServiceForWXRpc. The coupon query is the only one tied to a logged-in member. It
 * reads the quatatecSessionId header, looks up the member code in Redis under that id plus
 * "memberCode", and stops early with a message when any piece is missing.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.bo.IntegralActivityGoodBO;
import com.quatatec.appletservice.models.vo.integralactivity.IntegralNSActivityFindCouponsRequestVO;
import com.quatatec.appletservice.models.vo.integralactivity.IntegralNSActivityFindGoodsRequestVO;
import com.quatatec.appletserviceimpl.impl.integeractivity.nsActivity.IntegrationShopNSActivityServiceImpl;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 积分商城活动
 */
@RestController
@RequestMapping("/integrationShop/activity")
public class IntegrationShopActivityController {

    private static final Logger log = LoggerFactory.getLogger(IntegrationShopActivityController.class);

    @Autowired
    private IntegrationShopNSActivityServiceImpl integrationShopNSActivityService;

    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;
    


    /******************************************************************* NS积分商城活动配置接口  start **************************************************************************/
    @GetMapping("getNSActivityDetail")
    public ResponseData getNSActivityDetail(@RequestParam Long activityId, @RequestParam Long brandId){
        log.info("IntegrationShopActivityController#getNSActivityDetail#id:{},brandId:{}",activityId,brandId);

        return integrationShopNSActivityService.getNSActivityDetail(activityId,brandId);
    }


    @GetMapping("deleteNSActivityAll")
    public ResponseData deleteNSActivityAll(@RequestParam Long activityId, @RequestParam Long brandId){
        log.info("IntegrationShopActivityController#deleteNSActivityAll#id:{},brandId:{}",activityId,brandId);

        // The service takes brandId first and activityId second, the reverse of the request
        // parameter order.
        return integrationShopNSActivityService.deleteNSActivityAll(brandId,activityId);
    }

    @PostMapping("getActivityGood")
    public ResponseData getActivityGood(@RequestBody @Valid IntegralNSActivityFindGoodsRequestVO requestVO){
        log.info("IntegrationShopActivityController#getActivityGood#requestVO:{}", JSON.toJSONString(requestVO));
        return integrationShopNSActivityService.getNSActivityGoods(requestVO);
    }

    /**
     * 获取兑换券
     * @param requestVO 入参
     * @param request 入参
     * @return 返回
     */
    @PostMapping("getActivityCoupon")
    public ResponseData getExchangeCoupon(@RequestBody @Valid IntegralNSActivityFindCouponsRequestVO requestVO, HttpServletRequest request){
        // Request paging maps onto the coupon record query: pageIndex becomes pageNumber, and
        // pageSize, brandId and exchangePriceType are copied as is.
        CouponRecordVO couponRecordVO = new CouponRecordVO();
        couponRecordVO.setPageNumber(requestVO.getPageIndex());
        couponRecordVO.setPageSize(requestVO.getPageSize());
        couponRecordVO.setBrandId(requestVO.getBrandId());
        couponRecordVO.setExchangePriceType(requestVO.getExchangePriceType());
        log.info("IntegrationShopActivityController#getActivityCoupon#couponRecordVO:{}",JSON.toJSONString(couponRecordVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // With no session header the reply carries only a message; its code is left at whatever
        // ResponseData defaults to.
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        // Example: header value s1 looks up key s1memberCode; a missing key yields null and a -100
        // reply.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        log.info("integrationShopGetall memberCode:{}",memberCode);
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // brandId is checked after the member lookup, so a request lacking both gets the member
        // error; a null brand returns code 100.
        if (couponRecordVO.getBrandId() == null) {
            responseData.setMessage("品牌为 null");
            responseData.setCode(100);
            return responseData;
        }
        couponRecordVO.setMemberCode(memberCode);
        // memberCode is set from the session, not the request body, and activityId travels as a
        // separate argument rather than inside the record VO.
        return integrationShopNSActivityService.getNSActivityCoupons(couponRecordVO,requestVO.getActivityId());

    }

    @GetMapping("getShelfIntegralCoupon")
    public ResponseData<List<IntegralActivityGoodBO>> getShelfIntegralCoupon(@RequestParam Long brandId){
        // Brand-level call to TaskServiceForWXRpc, with no session or member check applied.
        return taskServiceForWXRpc.getShelfIntegralCoupon(brandId);
    }

    /******************************************************************* NS积分商城活动配置接口  end **************************************************************************/


}
