// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysCompanyProductPo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "companyProductServiceRpc", path = "/companyProductServiceRpc")
public interface CompanyProductServiceRpc {

    @GetMapping("/getCompanyProduct")
    ResponseData<SysCompanyProductPo> getCompanyProduct(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("productId") Long productId);
}
