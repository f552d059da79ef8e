/*
 * Prompt state with message, last time, subscribe status and cache flag; allowSubscribe is TRUE on
 * each new instance until set.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGSubscribeMsgAuthInfoVo {
    private Boolean allowSubscribe = Boolean.TRUE;

    private String subscribeMsg;

    private String lastSubscribeTime;

    private Boolean subscribeStatus;

    private Boolean byCache;
}
