// Stands in for the facade of the message service (messagefacade), which can't be had: its Feign client.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagefacade.models.vo.OrderMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "message-service", contextId = "wechatOrderServiceFeign", path = "/wechatOrderServiceFeign")
public interface WechatOrderServiceFeign {

    @PostMapping("/integralOrderShip")
    ResponseData<String> integralOrderShip(@RequestBody OrderMessageVO orderMessageVO);
}
