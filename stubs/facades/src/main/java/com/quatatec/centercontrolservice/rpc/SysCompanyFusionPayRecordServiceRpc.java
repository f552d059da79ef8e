// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had: its Feign client.
package com.quatatec.centercontrolservice.rpc;

import com.quatatec.centercontrolservice.models.po.SysFusionPayBusinessPlatformHistoryPo;
import com.quatatec.centercontrolservice.models.vo.FusionPayRecordWrapperVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centercontrol-service", contextId = "sysCompanyFusionPayRecordServiceRpc", path = "/sysCompanyFusionPayRecordServiceRpc")
public interface SysCompanyFusionPayRecordServiceRpc {

    @GetMapping("/getFusionPayInfoByHistoryId")
    ResponseData<FusionPayRecordWrapperVo> getFusionPayInfoByHistoryId(@RequestParam("fusionPayBusinessPlatformHistoryId") Integer fusionPayBusinessPlatformHistoryId);

    @GetMapping("/getFusionPayHistoryByMerchantIdAndPayType")
    ResponseData<SysFusionPayBusinessPlatformHistoryPo> getFusionPayHistoryByMerchantIdAndPayType(@RequestParam("quatatecMerchantId") String quatatecMerchantId, @RequestParam("platformPayTypeCode") String platformPayTypeCode);
}
