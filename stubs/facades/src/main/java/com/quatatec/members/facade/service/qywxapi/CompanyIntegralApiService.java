// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.models.bo.CompanyExchangeIntegralBo;
import com.quatatec.members.facade.vo.qywx.IntegralExchangeRequestVo;
import com.quatatec.members.facade.vo.qywx.JudgeYZMemberRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "companyIntegralApiService")
public interface CompanyIntegralApiService {

    @PostMapping("/companyIntegralApiService/convertYouZanExchangeIntegral")
    ResponseData convertYouZanExchangeIntegral(@RequestBody IntegralExchangeRequestVo integralExchangeRequestVo);

    @PostMapping("/companyIntegralApiService/judegYZMember")
    ResponseData judegYZMember(@RequestBody JudgeYZMemberRequestVo judgeYZMemberRequestVo);

    @GetMapping("/companyIntegralApiService/queryMemberIntegral")
    ResponseData<Integer> queryMemberIntegral(@RequestParam("memberCode") String memberCode);

    @GetMapping("/companyIntegralApiService/queryYouZanExchangeIntegral")
    ResponseData<CompanyExchangeIntegralBo> queryYouZanExchangeIntegral(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);
}
