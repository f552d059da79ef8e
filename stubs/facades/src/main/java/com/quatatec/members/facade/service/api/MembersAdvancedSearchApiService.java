// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.es.pojo.MembersInfoSearchPojo;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "membersAdvancedSearchApiService")
public interface MembersAdvancedSearchApiService {

    @PostMapping("/membersAdvancedSearchApiService/vgAdvancedSearch")
    ResponseData<PageInfo<MembersInfoSearchPojo>> vgAdvancedSearch(@RequestBody MembersInfoSearchVo membersInfoSearchVo);
}
