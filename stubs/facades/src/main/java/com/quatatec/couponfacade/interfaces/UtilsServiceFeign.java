// Stands in for the facade of the coupon service (couponfacade), which can't be had: its Feign client.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "coupon-service", contextId = "utilsServiceFeign", path = "/utilsServiceFeign")
public interface UtilsServiceFeign {

    @GetMapping("/getBarcode")
    ResponseData<Object> getBarcode(@RequestParam("code") String code);
}
