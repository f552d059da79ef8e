// Stands in for the facade of the unified registration service (unifiedreg), which can't be had: its Feign client.
package com.quatatec.unifiedreg.rpc;

import com.quatatec.unifiedreg.model.vo.UnifiedRegisterMemberVo;
import com.quatatec.unifiedreg.model.vo.UnifiedRegisterVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "unifiedreg-service", contextId = "memberChannelRegistrationFeign", path = "/memberChannelRegistrationFeign")
public interface MemberChannelRegistrationFeign {

    @PostMapping("/unifiedRegister")
    ResponseData<UnifiedRegisterMemberVo> unifiedRegister(@RequestBody UnifiedRegisterVo unifiedRegisterVo);
}
