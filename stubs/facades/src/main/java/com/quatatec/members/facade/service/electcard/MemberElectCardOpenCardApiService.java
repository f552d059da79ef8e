// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.electcard;

import com.quatatec.members.facade.vo.MemberElectCardRequestVo;
import com.quatatec.members.facade.vo.MemberElectCardResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "memberElectCardOpenCardApiService")
public interface MemberElectCardOpenCardApiService {

    @PostMapping("/memberElectCardOpenCardApiService/openCard")
    ResponseData<MemberElectCardResponseVo> openCard(@RequestBody MemberElectCardRequestVo memberElectCardRequestVo);
}
