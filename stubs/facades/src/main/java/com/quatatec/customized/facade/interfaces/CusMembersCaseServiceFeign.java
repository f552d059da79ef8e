// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "customized-service",
        contextId = "cusMembersCaseServiceFeign", path = "/cusMembersCaseServiceFeign")
public interface CusMembersCaseServiceFeign {

    @GetMapping("/queryCaseList")
    ResponseData<JSONArray> queryCaseList(
            @RequestParam("memberCode") String memberCode,
            @RequestParam("brandId") Long brandId);

    @GetMapping("/queryCaseDetail")
    ResponseData<JSONObject> queryCaseDetail(
            @RequestParam(value = "id", required = false) String id,
            @RequestParam(value = "phone", required = false) String phone,
            @RequestParam(value = "userCardNo", required = false) String userCardNo);
}
