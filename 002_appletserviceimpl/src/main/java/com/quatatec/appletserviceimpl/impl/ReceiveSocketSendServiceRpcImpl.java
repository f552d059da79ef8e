package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.rpc.ReceiveSocketSendServiceRpc;
import com.quatatec.appletserviceimpl.system.WebSocketServer;
import com.quatatec.mktcenterservice.models.vo.RedPacketSocketVO;
import org.springframework.stereotype.Service;

/**
 * Pushes a red packet's help record, sent by the marketing centre, to the member's open websocket
 * window (the window's sid is the member code).
 */
@Service
public class ReceiveSocketSendServiceRpcImpl implements ReceiveSocketSendServiceRpc {

    @Override
    public void receiveSocketSend(RedPacketSocketVO redPacketSocketVO) {
        WebSocketServer.sendInfo(JSON.toJSONString(redPacketSocketVO), redPacketSocketVO.getMemberCode());
    }
}
