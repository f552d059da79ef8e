// Stands in for the facade of the coupon service (couponfacade), which can't be had: its Feign client.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.couponfacade.models.vo.CouponOnlineUseRequestVO;
import com.quatatec.couponfacade.models.vo.ReceiveCouponStatusVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "coupon-service", contextId = "couponServiceFeign", path = "/couponServiceFeign")
public interface CouponServiceFeign {

    @PostMapping("/onlineUse")
    ResponseData<Object> onlineUse(@RequestBody CouponOnlineUseRequestVO couponOnlineUseRequestVO);

    @PostMapping("/lock")
    ResponseData<Object> lock(@RequestBody CouponEntityVO couponEntityVO);

    @PostMapping("/unlock")
    ResponseData<Object> unlock(@RequestBody CouponEntityVO couponEntityVO);

    @PostMapping("/givenCoupon")
    ResponseData<Integer> givenCoupon(@RequestBody CouponEntityVO couponEntityVO);

    @PostMapping("/couponGiving")
    ResponseData<Object> couponGiving(@RequestParam("couponCode") String couponCode, @RequestParam("memberCode") String memberCode, @RequestParam("couponSysCompanyId") Long couponSysCompanyId, @RequestParam("couponSysBrandId") Long couponSysBrandId, @RequestParam("transferDate") String transferDate);

    @PostMapping("/transferCouponBack")
    ResponseData<Object> transferCouponBack(@RequestParam("couponCode") String couponCode, @RequestParam("memberCode") String memberCode, @RequestParam("couponSysCompanyId") Long couponSysCompanyId, @RequestParam("couponSysBrandId") Long couponSysBrandId);

    @GetMapping("/activityCoupon")
    ResponseData<Object> activityCoupon(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("page") Integer page, @RequestParam("pageSize") Integer pageSize);

    @PostMapping("/getCouponReceiveStatus")
    ResponseData<Object> getCouponReceiveStatus(@RequestBody ReceiveCouponStatusVO receiveCouponStatusVO);
}
