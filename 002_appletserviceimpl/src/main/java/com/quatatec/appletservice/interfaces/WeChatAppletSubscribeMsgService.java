/*
 * Declares subscribe-message operations. One reads a brand's subscription data into a
 * SubscribeMsgAuthResponseVO, and two return raw ResponseData for submitting a subscribe request
 * and for closing one. WechatAppletSubscribeMsgService in the vg models declares a similar set
 * with VG request types and adds a clear call.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.SubscribeMessageCloseRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMessageRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface WeChatAppletSubscribeMsgService {

    SubscribeMsgAuthResponseVO queryBrandWeChatAppletSubscribeData(SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO);

    ResponseData subscribeMessageRequest(SubscribeMessageRequestVO subscribeMessageRequestVO);

    ResponseData closeSubscribeMessage(SubscribeMessageCloseRequestVO subscribeMessageCloseRequestVO);
}
