// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "customized-service",
        contextId = "cusGoldLionMemberActivityFeign", path = "/cusGoldLionMemberActivityFeign")
public interface CusGoldLionMemberActivityFeign {

    @PostMapping("/takeEquity")
    ResponseData<Object> takeEquity(@RequestBody TakeEquityReqVo takeEquityReqVo);

    @PostMapping("/memberActivityList")
    ResponseData<List<MemberActivityListResVo>> memberActivityList(
            @RequestBody MemberActivityListReqVo memberActivityListReqVo);

    @GetMapping("/getById")
    ResponseData<BizGoldLionMemberActivityVo> getById(
            @RequestParam("cusGoldlionMemberActivityId") Long cusGoldlionMemberActivityId);
}
