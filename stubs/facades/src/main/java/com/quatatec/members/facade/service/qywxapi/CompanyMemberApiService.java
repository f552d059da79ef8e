// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "companyMemberApiService")
public interface CompanyMemberApiService {

    @PostMapping("/companyMemberApiService/batchUpdateServiceGuide")
    ResponseData batchUpdateServiceGuide(@RequestBody BatchUpdateMemberInfoVo batchUpdateMemberInfoVo);

    @GetMapping("/companyMemberApiService/queryMemberBalanceByMemberCode")
    ResponseData<BigDecimal> queryMemberBalanceByMemberCode(@RequestParam("memberCode") String memberCode);

    @PostMapping("/companyMemberApiService/queryMemberCardInfo")
    ResponseData<MemberCardLevelModel> queryMemberCardInfo(@RequestBody MemberInfoModel memberInfoModel);
}
