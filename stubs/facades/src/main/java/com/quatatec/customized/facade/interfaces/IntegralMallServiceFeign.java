// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "integralMallServiceFeign", path = "/integralMallServiceFeign")
public interface IntegralMallServiceFeign {

    @PostMapping("/pushOrder")
    ResponseData<Object> pushOrder(@RequestBody IntegerOrderPushRequestVO integerOrderPushRequestVO);
}
