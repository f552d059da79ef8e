// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.es.pojo.MembersInfoSearchPojo;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.GetMemberDeductionInfo;
import com.quatatec.members.facade.models.query.MemberSearchEsRequestPo;
import com.quatatec.members.facade.vo.MemberGuideUpdateRequestVo;
import com.quatatec.members.facade.vo.MemberInfoApiModel;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberInfoApiService")
public interface MemberInfoApiService {

    @GetMapping("/memberInfoApiService/getBalanceByMemberCode")
    ResponseData<BigDecimal> getBalanceByMemberCode(@RequestParam("memberCode") String memberCode, @RequestParam("brandId") Long brandId);

    @GetMapping("/memberInfoApiService/getCountIntegralByMemberCode")
    ResponseData<Integer> getCountIntegralByMemberCode(@RequestParam("memberCode") String memberCode);

    @GetMapping("/memberInfoApiService/getMemberDeductionInfo")
    ResponseData<GetMemberDeductionInfo> getMemberDeductionInfo(@RequestParam("memberCode") String memberCode);

    @PostMapping("/memberInfoApiService/getMemberInfoPojoByEs")
    ResponseData<List<MembersInfoSearchPojo>> getMemberInfoPojoByEs(@RequestBody MemberSearchEsRequestPo memberSearchEsRequestPo);

    @PostMapping("/memberInfoApiService/getMemberModel")
    ResponseData<MemberInfoModel> getMemberModel(@RequestBody MemberInfoApiModel memberInfoApiModel);

    @PostMapping("/memberInfoApiService/getMemberModel2")
    ResponseData<MemberInfoModel> getMemberModel(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/memberInfoApiService/getSingleMemberModel")
    ResponseData<MemberInfoModel> getSingleMemberModel(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/memberInfoApiService/getSingleMemberModelInfo")
    ResponseData<MemberInfoModel> getSingleMemberModelInfo(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/memberInfoApiService/queryBasicMemberInfo")
    ResponseData<MemberInfoModel> queryBasicMemberInfo(@RequestBody MemberInfoModel memberInfoModel);

    @GetMapping("/memberInfoApiService/queryMemberBrandAndStaffInfo")
    ResponseData<List<MemberInfoModel>> queryMemberBrandAndStaffInfo(@RequestParam("cardNo") String cardNo);

    @GetMapping("/memberInfoApiService/queryOfflineMemberInfo")
    ResponseData<MemberInfoModel> queryOfflineMemberInfo(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("brandId") Long brandId, @RequestParam("memberCode") String memberCode);

    @PostMapping("/memberInfoApiService/updateMbrInfoByActivityRegister")
    ResponseData updateMbrInfoByActivityRegister(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/memberInfoApiService/updateMemberBalanceAndIntegral")
    ResponseData<Integer> updateMemberBalanceAndIntegral(@RequestBody GetMemberDeductionInfo getMemberDeductionInfo);

    @PostMapping("/memberInfoApiService/updateMemberInfoByMemberCode")
    ResponseData updateMemberInfoByMemberCode(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/memberInfoApiService/updateServiceStoreAndGuide")
    ResponseData updateServiceStoreAndGuide(@RequestBody MemberGuideUpdateRequestVo memberGuideUpdateRequestVo);

    @PostMapping("/memberInfoApiService/vgSearch")
    ResponseData<PageInfo<MemberInfoVo>> vgSearch(@RequestBody MembersInfoSearchVo membersInfoSearchVo);
}
