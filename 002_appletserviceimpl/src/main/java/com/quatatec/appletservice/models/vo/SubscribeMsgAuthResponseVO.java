/*
 * Adds a nested subscribe info and its own cache and allowed flags to the message facade's WeChat
 * applet subscribe response; equality includes inherited fields.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.messagefacade.models.vo.WeChatAppletSubscribeResponseVO;
import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscribeMsgAuthResponseVO extends WeChatAppletSubscribeResponseVO {
    private SubscribeMsgAuthInfoVO subscribeInfo;

    private Boolean byCache;

    private Boolean allowSubscribe;

    /**
     * Copies the fields inherited from WeChatAppletSubscribeResponseVO out of the given response.
     */
    public void fillExtendsFiled(WeChatAppletSubscribeResponseVO source) {
        // Spring copies every same-named property, nulls included, so any value set on this object
        // before the call may be overwritten.
        BeanUtils.copyProperties(source, this);
    }
}
