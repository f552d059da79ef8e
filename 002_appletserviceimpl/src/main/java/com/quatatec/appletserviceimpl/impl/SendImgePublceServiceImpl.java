/*
 * Passes a WeChat message object unchanged to the Feign client's sendInfoMessage and returns
 * nothing from that call.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.SendImgePublceService;
import com.quatatec.wechatfacade.interfaces.WxSendMessageFeign;
import com.quatatec.wechatfacade.models.vo.WxSendMessageVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendImgePublceServiceImpl implements SendImgePublceService {
    @Autowired
    private WxSendMessageFeign wxSendMessageFeign;
    @Override
    public void SendImgePublce(WxSendMessageVO wxSendMessageVO) {
        // Nothing here catches errors, so any exception from the remote call reaches the caller.
        wxSendMessageFeign.sendInfoMessage(wxSendMessageVO);
    }
}
