/*
 * Subscription record request: member, brand scene, openId, busniessParam and the message text.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGSubscribeMessageRequestVo {
    private String memberCode;

    private Long brandSceneId;

    private String openId;

    private String busniessParam;

    private String subscribeMessage;
}
