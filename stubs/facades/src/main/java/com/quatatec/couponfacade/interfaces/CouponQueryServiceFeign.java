// Stands in for the facade of the coupon service (couponfacade), which can't be had: its Feign client.
package com.quatatec.couponfacade.interfaces;

import com.github.pagehelper.PageInfo;
import com.quatatec.couponfacade.models.vo.CouponByTransferVO;
import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.couponfacade.models.vo.CouponEntityAndDefinitionVO;
import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.couponfacade.models.vo.CouponListByMemberCodeRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "coupon-service", contextId = "couponQueryServiceFeign", path = "/couponQueryServiceFeign")
public interface CouponQueryServiceFeign {

    @PostMapping("/getCouponListByMemeberCode")
    ResponseData<com.quatatec.utils.responseinfo.PageInfo<CouponEntityAndDefinitionVO>> getCouponListByMemeberCode(@RequestBody CouponListByMemberCodeRequestVO couponListByMemberCodeRequestVO);

    @PostMapping("/getCouponListByTransfer")
    ResponseData<PageInfo<CouponByTransferVO>> getCouponListByTransfer(@RequestBody CouponListByMemberCodeRequestVO couponListByMemberCodeRequestVO);

    @GetMapping("/getCouponDetail")
    ResponseData<CouponDetailResponseVO> getCouponDetail(@RequestParam("couponEntityId") Long couponEntityId);

    @GetMapping("/vgGetMemberCoupons")
    ResponseData<Object> vgGetMemberCoupons(@RequestParam("memberCode") String memberCode);

    @GetMapping("/findCouponByCouponCode")
    ResponseData<CouponDetailModelVO> findCouponByCouponCode(@RequestParam("couponCode") String couponCode);

    @PostMapping("/getIsCouponRecordBack")
    ResponseData<Boolean> getIsCouponRecordBack(@RequestBody CouponEntityVO couponEntityVO);
}
