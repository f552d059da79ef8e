// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "integralUseCodeServiceFeign", path = "/integralUseCodeServiceFeign")
public interface IntegralUseCodeServiceFeign {

    @PostMapping("/addNewCode")
    ResponseData<Object> addNewCode(@RequestBody JSONObject params);
}
