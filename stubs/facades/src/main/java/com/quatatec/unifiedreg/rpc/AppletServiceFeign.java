// Stands in for the facade of the unified registration service (unifiedreg), which can't be had: its Feign client.
package com.quatatec.unifiedreg.rpc;

import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.MiniProgramPropertyVipCardShowBo;
import com.quatatec.unifiedreg.model.vo.MemberCommonVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "unifiedreg-service", contextId = "appletServiceFeign", path = "/appletServiceFeign")
public interface AppletServiceFeign {

    @GetMapping("/memberIsHaveUnfilledProperty")
    ResponseData<Boolean> memberIsHaveUnfilledProperty(@RequestParam("memberCode") String memberCode, @RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getMiniProgramPropertyVipCardShow")
    ResponseData<List<MiniProgramPropertyVipCardShowBo>> getMiniProgramPropertyVipCardShow(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("memberCode") String memberCode);

    @GetMapping("/queryElectCardConfig")
    ResponseData<String> queryElectCardConfig(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);

    @PostMapping("/getSingleMemberModel")
    ResponseData<MemberInfoModel> getSingleMemberModel(@RequestBody MemberInfoModel memberInfoModel);

    @GetMapping("/queryMemberIncludeCommon")
    ResponseData<MemberCommonVo> queryMemberIncludeCommon(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("memberCode") String memberCode);

    @GetMapping("/judgePayLevelCard")
    ResponseData<Boolean> judgePayLevelCard(@RequestParam(value = "memberCode", required = false) String memberCode, @RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/queryMemberCardInfo")
    ResponseData<MemberCardLevelModel> queryMemberCardInfo(@RequestParam("memberCode") String memberCode);
}
