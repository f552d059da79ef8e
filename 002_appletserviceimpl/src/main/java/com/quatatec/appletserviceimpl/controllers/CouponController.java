/*
 * Serves coupon queries for the mini-program by delegating to the coupon service over
 * CouponServiceFeign. Listing activity coupons passes the brand and paging values straight
 * through. The receive-status check first copies the request into the coupon service's own VO
 * type.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.vo.CouponReceiveStatusVO;
import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.vo.ReceiveCouponStatusVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/coupon")
public class CouponController {
    private final static Logger log = LoggerFactory.getLogger(CouponController.class);
    @Autowired
    private CouponServiceFeign couponServiceFeign;

    @GetMapping("/activityCoupon")
    public ResponseData getActivityCoupon(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("page") Integer page, @RequestParam("pageSize") Integer pageSize) {
        log.info("调用applet_activityCoupon");
        // Brand and paging values are forwarded without range or null checks.
        return couponServiceFeign.activityCoupon(sysBrandId, page, pageSize);
    }

    @PostMapping("/getCouponReceiveStatus")
    public ResponseData getCouponReceiveStatus(@RequestBody CouponReceiveStatusVO couponReceiveStatusVO) {
        log.info("coupon.api_CouponController_getCouponReceiveStatus{}", JSON.toJSONString(couponReceiveStatusVO));
        ReceiveCouponStatusVO receiveCouponStatusVO = new ReceiveCouponStatusVO();
        // Spring's copyProperties copies only properties whose names match and whose types are
        // assignable. Any target property the applet VO lacks keeps its default value in the
        // forwarded request.
        BeanUtils.copyProperties(couponReceiveStatusVO, receiveCouponStatusVO);
        log.info("coupon.api_CouponController_getCouponReceiveStatus请求参数{}", JSON.toJSONString(receiveCouponStatusVO));
        return couponServiceFeign.getCouponReceiveStatus(receiveCouponStatusVO);
    }


}
