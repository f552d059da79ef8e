// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberSysApiService")
public interface MemberSysApiService {

    @GetMapping("/memberSysApiService/getMemberSysModel")
    ResponseData<MembersSysModel> getMemberSysModel(@RequestParam("brandId") Long brandId, @RequestParam("sysCompanyId") Long sysCompanyId);
}
