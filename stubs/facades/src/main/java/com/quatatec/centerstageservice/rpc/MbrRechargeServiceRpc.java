// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.MbrQuickRechargePo;
import com.quatatec.centerstageservice.models.po.MbrRechargeMenuPo;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.centerstageservice.models.vo.MbrRechargeRuleRequestVo;
import com.quatatec.centerstageservice.models.vo.MbrRechargeRuleVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "mbrRechargeServiceRpc", path = "/mbrRechargeServiceRpc")
public interface MbrRechargeServiceRpc {

    @PostMapping("/getMbrRechargeMenu")
    ResponseData<Object> getMbrRechargeMenu(@RequestBody MbrRechargeMenuPo mbrRechargeMenuPo);

    @GetMapping("/getMbrQuickRechargeByStoreId")
    ResponseData<Object> getMbrQuickRechargeByStoreId(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("mbrRechargeStoreId") Long mbrRechargeStoreId);

    @PostMapping("/getBrandIdGiveMoney")
    ResponseData<Object> getBrandIdGiveMoney(@RequestBody MbrQuickRechargePo mbrQuickRechargePo);

    @PostMapping("/getCardNoRechargeRecordList")
    ResponseData<List<MbrRechargeRecordPo>> getCardNoRechargeRecordList(@RequestBody MbrRechargeRecordPo mbrRechargeRecordPo);

    @GetMapping("/getRechargeStyle")
    ResponseData<Object> getRechargeStyle(@RequestParam("sysBrandId") Long sysBrandId);

    @PostMapping("/getWxPayConfigRpc")
    ResponseData<WxPayConfigPo> getWxPayConfigRpc(@RequestBody WxPayConfigPo wxPayConfigPo);

    @PostMapping("/getMbrQuickRechargeByVo")
    ResponseData<MbrRechargeRuleVo> getMbrQuickRechargeByVo(@RequestBody MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo);

    @PostMapping("/addMbrRechargeRecord")
    ResponseData<Object> addMbrRechargeRecord(@RequestBody MbrRechargeRecordPo mbrRechargeRecordPo);
}
