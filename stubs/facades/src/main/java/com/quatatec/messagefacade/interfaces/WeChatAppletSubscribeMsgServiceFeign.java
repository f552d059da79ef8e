// Stands in for the facade of the message service (messagefacade), which can't be had: its Feign client.
package com.quatatec.messagefacade.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "message-service", contextId = "weChatAppletSubscribeMsgServiceFeign", path = "/weChatAppletSubscribeMsgServiceFeign")
public interface WeChatAppletSubscribeMsgServiceFeign {

    @PostMapping("/subscribeMessageRequest")
    ResponseData<Object> subscribeMessageRequest(@RequestBody JSONObject requestVO);
}
