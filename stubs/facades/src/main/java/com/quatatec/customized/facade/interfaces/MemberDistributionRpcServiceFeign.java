// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "memberDistributionRpcServiceFeign", path = "/memberDistributionRpcServiceFeign")
public interface MemberDistributionRpcServiceFeign {

    @PostMapping("/queryDistribution")
    ResponseData<MemberDistributionPageVo> queryDistribution(
            @RequestBody MemberDistributionPageVo memberDistributionPageVo);

    @PostMapping("/queryCommissionRegular")
    ResponseData<String> queryCommissionRegular(
            @RequestBody MemberDistributionPageVo memberDistributionPageVo);

    @PostMapping("/queryCommissionExchange")
    ResponseData<PageInfo<CusDistributionExchangePO>> queryCommissionExchange(
            @RequestBody MemberDistributionVo memberDistributionVo);

    @PostMapping("/getCommissionRecord")
    ResponseData<PageInfo<CusDistributionRecordPO>> getCommissionRecord(
            @RequestBody MemberDistributionVo memberDistributionVo);

    @PostMapping("/queryExchangeRate")
    ResponseData<MemberDistributionPageVo> queryExchangeRate(
            @RequestBody MemberDistributionPageVo memberDistributionPageVo);

    @PostMapping("/getChooseFriends")
    ResponseData<MemberDistributionShareVo> getChooseFriends(
            @RequestBody MemberDistributionShareVo memberDistributionShareVo);

    @PostMapping("/getSharePosters")
    ResponseData<MemberDistributionShareVo> getSharePosters(
            @RequestBody MemberDistributionShareVo memberDistributionShareVo);

    @PostMapping("/commissionExchangeIntegral")
    ResponseData<Object> commissionExchangeIntegral(
            @RequestBody MemberDistributionPageVo memberDistributionPageVo);

    @PostMapping("/queryMyMember")
    ResponseData<Object> queryMyMember(@RequestBody DistributionVo distributionVo);

    @PostMapping("/queryCommissionIntegral")
    ResponseData<Object> queryCommissionIntegral(
            @RequestBody MemberDistributionPageVo memberDistributionPageVo);
}
