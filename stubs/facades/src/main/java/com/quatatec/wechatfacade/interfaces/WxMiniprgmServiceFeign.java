// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "wxMiniprgmServiceFeign", path = "/wxMiniprgmServiceFeign")
public interface WxMiniprgmServiceFeign {

    @GetMapping("/getJumpMiniprgm")
    ResponseData<WxPublicPO> getJumpMiniprgm(@RequestParam("appId") String appId);

    @GetMapping("/getWxPublicPOByAppId")
    ResponseData<WxPublicPO> getWxPublicPOByAppId(@RequestParam("appId") String appId);

    @GetMapping("/getSchemeByAppId")
    ResponseData<String> getSchemeByAppId(@RequestParam("appId") String appId, @RequestParam("appUrl") String appUrl, @RequestParam("sysTraceId") String sysTraceId, @RequestParam("shortchainCode") String shortchainCode);
}
