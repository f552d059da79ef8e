/*
 * Subscription prompt state: message, last subscribe time, cache flag and an allowed flag that is
 * TRUE on each new instance.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SubscribeMsgAuthInfoVO {
    private Boolean allowSubscribe = Boolean.TRUE;

    private String subscribeMsg;

    private String lastSubscribeTime;

    private Boolean byCache;
}
