// Stands in for the facade of the message service (messagefacade), which can't be had: its Feign client.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagebase.model.po.MsgShortchainPO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "message-service", contextId = "msgShortchainServiceFeign", path = "/msgShortchainServiceFeign")
public interface MsgShortchainServiceFeign {

    @GetMapping("/selectByShortchainCode")
    ResponseData<MsgShortchainPO> selectByShortchainCode(@RequestParam("shortchainCode") String shortchainCode);
}
