// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "cusYwRechargeServiceFeign", path = "/cusYwRechargeServiceFeign")
public interface CusYwRechargeServiceFeign {

    @PostMapping("/judgeAndGetGiveAmount")
    ResponseData<Double> judgeAndGetGiveAmount(@RequestBody YwRechargeQueryVo ywRechargeQueryVo);

    @PostMapping("/getMbrRechargeRule")
    ResponseData<CusYwRechargeRuleVo> getMbrRechargeRule(
            @RequestBody CusYwRechargeExplainPo cusYwRechargeExplainPo);

    @PostMapping("/getCardList")
    ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(
            @RequestBody RechargeCardYwQueryVo rechargeCardYwQueryVo);

    @PostMapping("/getCardInfo")
    ResponseData<RechargeCardYwResponseVo> getCardInfo(
            @RequestBody RechargeCardYwQueryVo rechargeCardYwQueryVo);

    @PostMapping("/sendMq")
    ResponseData<String> sendMq(@RequestBody YwRechargeRecordVo ywRechargeRecordVo);
}
