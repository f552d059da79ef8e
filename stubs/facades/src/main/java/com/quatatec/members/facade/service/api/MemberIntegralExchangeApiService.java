// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.bo.MemberIntegralExchangeReqBO;
import com.quatatec.members.facade.models.bo.MemberIntegralExchangeResBO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberIntegralExchangeApiService")
public interface MemberIntegralExchangeApiService {

    @GetMapping("/memberIntegralExchangeApiService/getIntegralExchange")
    MemberIntegralExchangeResBO getIntegralExchange(@RequestParam("memberCode") String memberCode, @RequestParam("sourceCompanyId") Long sourceCompanyId, @RequestParam("sourceBrandId") Long sourceBrandId);

    @PostMapping("/memberIntegralExchangeApiService/integralExchange")
    ResponseData integralExchange(@RequestBody MemberIntegralExchangeReqBO memberIntegralExchangeReqBO);
}
