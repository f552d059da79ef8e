// Stands in for the facade of the unified registration service (unifiedreg), which can't be had.
package com.quatatec.unifiedreg.model.vo;

import lombok.Data;

@Data
public class UnifiedRegisterVo {
    private Long activityId;
    private Integer activityType;
    private String channelCode;
    private String channelUniqueMemberCode;
    private String masterMemberCode;
    private String phone;
    private String sourceWay;
    private Long sysBrandId;
    private Long sysCompanyId;
    private Long sysGuideId;
    private Long sysStoreId;
    private String traceValue;
}
