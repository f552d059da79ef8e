// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MbrRechargeCardVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "mbrRechargeCardRpcService")
public interface MbrRechargeCardRpcService {

    @GetMapping("/mbrRechargeCardRpcService/queryMbrRechargeCardByOrg")
    ResponseData<MbrRechargeCardVo> queryMbrRechargeCardByOrg(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("brandId") Long brandId, @RequestParam("memberCode") String memberCode, @RequestParam("cardSourceType") Integer cardSourceType, @RequestParam(value = "organizationCode", required = false) String organizationCode);

    @GetMapping("/mbrRechargeCardRpcService/queryMbrRechargeCardByPetCardNo")
    ResponseData<MbrRechargeCardVo> queryMbrRechargeCardByPetCardNo(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("brandId") Long brandId, @RequestParam("memberCode") String memberCode, @RequestParam("petCardNo") String petCardNo);
}
