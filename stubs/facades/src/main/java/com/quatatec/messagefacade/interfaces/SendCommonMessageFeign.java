// Stands in for the facade of the message service (messagefacade), which can't be had: its Feign client.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagefacade.models.vo.SysSmsConfigVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "message-service", contextId = "sendCommonMessageFeign", path = "/sendCommonMessageFeign")
public interface SendCommonMessageFeign {

    @PostMapping("/sendSmg")
    ResponseData<Integer> sendSmg(@RequestBody SysSmsConfigVO sysSmsConfigVO);
}
