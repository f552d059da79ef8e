// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "wxParseUrlFeign", path = "/wxParseUrlFeign")
public interface WxParseUrlFeign {

    @GetMapping("/qiNiuUrlToWxUrl")
    ResponseData<String> qiNiuUrlToWxUrl(@RequestParam("uploadUrl") String uploadUrl, @RequestParam("url") String url);
}
