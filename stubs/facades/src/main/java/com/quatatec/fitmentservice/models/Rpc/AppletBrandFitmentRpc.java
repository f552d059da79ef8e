// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.vo.AppletBrandFitmentReqVo;
import com.quatatec.fitmentservice.models.vo.AppletBrandFitmentVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "fitment-service", contextId = "appletBrandFitmentRpc", path = "/appletBrandFitmentRpc")
public interface AppletBrandFitmentRpc {

    @PostMapping("/getAppletFitmentByVo")
    ResponseData<List<AppletBrandFitmentVo>> getAppletFitmentByVo(@RequestBody AppletBrandFitmentReqVo appletBrandFitmentReqVo);
}
