// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.po.AppletGraphicPO;
import com.quatatec.fitmentservice.models.po.AppletGraphicStatisticPO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "fitment-service", contextId = "appletGraphicServiceRpc", path = "/appletGraphicServiceRpc")
public interface AppletGraphicServiceRpc {

    @GetMapping("/selectById")
    ResponseData<AppletGraphicPO> selectById(@RequestParam("graphicId") Long graphicId);

    @PostMapping("/record")
    ResponseData<Object> record(@RequestBody AppletGraphicStatisticPO appletGraphicStatisticPO);
}
