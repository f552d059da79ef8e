// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.couponfacade.models.vo.standard.StandardCouponUseRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "cusTeddyCouponServiceFeign", path = "/cusTeddyCouponServiceFeign")
public interface CusTeddyCouponServiceFeign {

    @PostMapping("/verify")
    ResponseData<Object> verify(@RequestBody StandardCouponUseRequestVo standardCouponUseRequestVo);
}
