/*
 * Request to record a subscription for a brand scene and openId, carrying the member, business
 * parameter, message text and MsgWxMiniProTempPO template rows.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import com.quatatec.messagebase.model.po.MsgWxMiniProTempPO;
import lombok.Data;

@Data
public class SubscribeMessageRequestVO {
    private Long brandSceneId;

    private String openId;

    private String businessParam;

    private String memberCode;

    private String subscribeMessage;

    private List<MsgWxMiniProTempPO> tempPOList;
}
