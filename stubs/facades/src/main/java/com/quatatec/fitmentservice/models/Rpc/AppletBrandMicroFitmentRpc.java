// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.vo.AppletBrandMicroFitmentVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "fitment-service", contextId = "appletBrandMicroFitmentRpc", path = "/appletBrandMicroFitmentRpc")
public interface AppletBrandMicroFitmentRpc {

    @GetMapping("/getById")
    ResponseData<AppletBrandMicroFitmentVo> getById(@RequestParam("microFitmentId") Long microFitmentId);
}
