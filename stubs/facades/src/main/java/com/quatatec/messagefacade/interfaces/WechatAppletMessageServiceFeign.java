// Stands in for the facade of the message service (messagefacade), which can't be had: its Feign client.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeRequestVo;
import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "message-service", contextId = "wechatAppletMessageServiceFeign", path = "/wechatAppletMessageServiceFeign")
public interface WechatAppletMessageServiceFeign {

    @PostMapping("/queryBrandWechatAppletSubscribe")
    ResponseData<WechatAppletSubscribeResponseVo> queryBrandWechatAppletSubscribe(@RequestBody WechatAppletSubscribeRequestVo wechatAppletSubscribeRequestVo);
}
