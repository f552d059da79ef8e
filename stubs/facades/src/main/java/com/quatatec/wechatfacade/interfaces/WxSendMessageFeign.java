// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.vo.WxSendMessageVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "wechat-service", contextId = "wxSendMessageFeign", path = "/wxSendMessageFeign")
public interface WxSendMessageFeign {

    @PostMapping("/sendInfoMessage")
    ResponseData<Object> sendInfoMessage(@RequestBody WxSendMessageVO wxSendMessageVO);
}
