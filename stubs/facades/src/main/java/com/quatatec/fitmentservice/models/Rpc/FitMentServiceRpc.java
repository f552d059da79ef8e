// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.po.AppletBrandIntroducePO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "fitment-service", contextId = "fitMentServiceRpc", path = "/fitMentServiceRpc")
public interface FitMentServiceRpc {

    @GetMapping("/selectBrandIntroduce")
    ResponseData<List<AppletBrandIntroducePO>> selectBrandIntroduce(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("pop") Boolean pop);
}
