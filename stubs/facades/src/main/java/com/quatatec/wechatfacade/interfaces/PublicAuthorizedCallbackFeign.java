// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(name = "wechat-service", contextId = "publicAuthorizedCallbackFeign", path = "/publicAuthorizedCallbackFeign")
public interface PublicAuthorizedCallbackFeign {

    @GetMapping("/getComponentAccessToken")
    ResponseData<String> getComponentAccessToken();
}
