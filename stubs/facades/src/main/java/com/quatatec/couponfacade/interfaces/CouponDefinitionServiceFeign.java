// Stands in for the facade of the coupon service (couponfacade), which can't be had: its Feign client.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "coupon-service", contextId = "couponDefinitionServiceFeign", path = "/couponDefinitionServiceFeign")
public interface CouponDefinitionServiceFeign {

    @GetMapping("/findByIdRpc")
    ResponseData<CouponDefinitionPO> findByIdRpc(@RequestParam("couponId") Long couponId);
}
