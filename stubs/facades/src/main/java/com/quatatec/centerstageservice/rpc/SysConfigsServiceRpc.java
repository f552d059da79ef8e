// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysConfigsPo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "sysConfigsServiceRpc", path = "/sysConfigsServiceRpc")
public interface SysConfigsServiceRpc {

    @GetMapping("/getConfigsByBrandAndKey")
    ResponseData<SysConfigsPo> getConfigsByBrandAndKey(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("configKey") String configKey);

    @GetMapping("/getConfigsByBrandAndKey2")
    ResponseData<SysConfigsPo> getConfigsByBrandAndKey2(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("configKey") String configKey);

    @GetMapping("/getConfigsByBrandAndKeyWithoutRedis")
    ResponseData<SysConfigsPo> getConfigsByBrandAndKeyWithoutRedis(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("configKey") String configKey);
}
