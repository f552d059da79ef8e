/*
 * Accepts red packet socket payloads over POST at receiveSocketSendRpc/receiveSocketSend and
 * passes each one to ReceiveSocketSendServiceRpc.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.rpc.ReceiveSocketSendServiceRpc;
import com.quatatec.mktcenterservice.models.vo.RedPacketSocketVO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Both the class mapping and the method mapping restrict the method to POST, so other methods on
 * this path are refused.
 */
@RestController
@RequestMapping(value = "receiveSocketSendRpc",method = RequestMethod.POST)
public class ReceiveSocketSendServiceRpcController {

    @Autowired
    private ReceiveSocketSendServiceRpc ReceiveSocketSendServiceRpc;


    @RequestMapping(value = "receiveSocketSend",method = RequestMethod.POST)
    public void receiveSocketSend(@RequestBody RedPacketSocketVO redPacketSocketVO) throws IOException {
            ReceiveSocketSendServiceRpc.receiveSocketSend(redPacketSocketVO);
    }

}
