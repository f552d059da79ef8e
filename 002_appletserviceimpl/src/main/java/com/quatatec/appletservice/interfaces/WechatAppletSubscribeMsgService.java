/*
 * Declares the subscribe-message calls that use the vg models. A query returns brand subscription
 * data and a void clear call drops it, and both take the same VGSubscribeMsgAuthRequestVo. Request
 * and close calls return raw ResponseData.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageCloseRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface WechatAppletSubscribeMsgService {

    /**
     * The query and clear calls share one input type, so a single request object can be passed to
     * both.
     */
    VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeDataRedis(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo);

    void clearBrandWechatAppletSubscribeDataRedis(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo);

    ResponseData subscribeMessageRequest(VGSubscribeMessageRequestVo vgSubscribeMessageRequestVo);

    ResponseData closeSubscribeMessage(VGSubscribeMessageCloseRequestVo vgSubscribeMessageCloseRequestVo);
}
