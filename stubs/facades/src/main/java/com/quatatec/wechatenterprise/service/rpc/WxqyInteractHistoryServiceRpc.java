// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had: its Feign client.
package com.quatatec.wechatenterprise.service.rpc;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechatenterprise-service", contextId = "wxqyInteractHistoryServiceRpc", path = "/wxqyInteractHistoryServiceRpc")
public interface WxqyInteractHistoryServiceRpc {

    @PostMapping("/changeFansToMember")
    ResponseData<Object> changeFansToMember(@RequestParam("openId") String openId, @RequestParam("appId") String appId, @RequestParam("memberCode") String memberCode, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);
}
