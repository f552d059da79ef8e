// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class ActivityRedPacketVO {

    private String openId;
    private Long mktActivityId;
    private String memberCode;
    private String wxNickname;
    private String memberPhone;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberName;
    private String sponsorCode;
    private Integer type;
    private Long redPacketBatchId;
    private Long sourceId;
    private String wxHeadUrl;
}
