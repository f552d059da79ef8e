// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.vo.LevelRechargeCallBackRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "memberLevelRechargeApiService")
public interface MemberLevelRechargeApiService {

    @PostMapping("/memberLevelRechargeApiService/levelRechargeCallBack")
    ResponseData<String> levelRechargeCallBack(@RequestBody LevelRechargeCallBackRequestVO levelRechargeCallBackRequestVO);
}
