// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had: its Feign client.
package com.quatatec.centercontrolservice.rpc;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centercontrol-service", contextId = "defProductServiceRpc", path = "/defProductServiceRpc")
public interface DefProductServiceRpc {

    @GetMapping("/getProductIdByProductName")
    Long getProductIdByProductName(@RequestParam("productName") String productName);
}
