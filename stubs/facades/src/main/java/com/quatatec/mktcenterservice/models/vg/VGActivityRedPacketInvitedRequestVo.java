// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vg;

import lombok.Data;

@Data
public class VGActivityRedPacketInvitedRequestVo {

    private Long redPacketBatchId;
    private String memberCode;
    private String wxHeadUrl;
    private String wxNickname;
    private Long sourceId;
}
