/*
 * Adds a nested subscribe info and its own cache and allowed flags to the message facade's WeChat
 * applet subscribe response; equality includes the inherited fields.
 */
package com.quatatec.appletservice.models.vo.vg;

import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeResponseVo;
import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VGSubscribeMsgAuthResponseVo extends WechatAppletSubscribeResponseVo {
    private VGSubscribeMsgAuthInfoVo subscribeInfo;

    private Boolean byCache;

    private Boolean allowSubscribe;

    /**
     * Copies the fields inherited from WechatAppletSubscribeResponseVo out of the given response.
     */
    public void fillExtendsFiled(WechatAppletSubscribeResponseVo source) {
        // Spring copies every same-named property, nulls included, so call this before setting
        // values here or they may be overwritten.
        BeanUtils.copyProperties(source, this);
    }
}
