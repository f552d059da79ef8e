// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.IntegralRecordModel;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.vo.IntegralRecordVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberCardProgramApiService")
public interface MemberCardProgramApiService {

    @GetMapping("/memberCardProgramApiService/queryLevelList")
    ResponseData<List<MbrLevelModel>> queryLevelList(@RequestParam("brandId") Long brandId, @RequestParam(value = "source", required = false) String source);

    @GetMapping("/memberCardProgramApiService/queryMemberCardInfo")
    ResponseData<MemberCardLevelModel> queryMemberCardInfo(@RequestParam("memberCode") String memberCode);

    @GetMapping("/memberCardProgramApiService/queryMemberIntegral")
    ResponseData<MemberInfoModel> queryMemberIntegral(@RequestParam("memberCode") String memberCode);

    @PostMapping("/memberCardProgramApiService/queryMemberIntegralRecord")
    ResponseData<PageInfo<IntegralRecordModel>> queryMemberIntegralRecord(@RequestBody IntegralRecordVo integralRecordVo);
}
