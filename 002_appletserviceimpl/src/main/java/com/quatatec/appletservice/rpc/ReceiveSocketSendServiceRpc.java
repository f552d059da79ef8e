/*
 * Receives one red packet socket message; callers must catch or declare the IOException it can
 * throw.
 */
package com.quatatec.appletservice.rpc;

import com.quatatec.mktcenterservice.models.vo.RedPacketSocketVO;

import java.io.IOException;

public interface ReceiveSocketSendServiceRpc {

    void receiveSocketSend(RedPacketSocketVO redPacketSocketVO) throws IOException;
}
