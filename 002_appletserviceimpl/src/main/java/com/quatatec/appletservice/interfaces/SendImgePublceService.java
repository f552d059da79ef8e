/*
 * Declares one void operation that takes a WxSendMessageVO from the wechat facade models.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.wechatfacade.models.vo.WxSendMessageVO;

public interface SendImgePublceService {

    void SendImgePublce(WxSendMessageVO wxSendMessageVO);
}
