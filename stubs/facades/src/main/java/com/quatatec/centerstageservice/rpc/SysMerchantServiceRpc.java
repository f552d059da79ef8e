// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysMerchantStoreRelPo;
import com.quatatec.centerstageservice.models.vo.MerchantInfoRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "sysMerchantServiceRpc", path = "/sysMerchantServiceRpc")
public interface SysMerchantServiceRpc {

    @PostMapping("/getMerchantByMemberStoreId")
    ResponseData<SysMerchantStoreRelPo> getMerchantByMemberStoreId(@RequestBody MerchantInfoRequestVO merchantInfoRequestVO);

    @GetMapping("/getCompanyStoreCategory")
    ResponseData<Long> getCompanyStoreCategory(@RequestParam("sysBrandId") Long sysBrandId);
}
