// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.members.facade.models.MemberInfoModel;
import lombok.Data;

@Data
public class ActivityManualVO {

    private MemberInfoModel memberInfoModel;
    private Integer activityType;
    private String activityCode;
    private String openId;
    private Long mktActivityId;
    private Long sysCompanyId;
}
