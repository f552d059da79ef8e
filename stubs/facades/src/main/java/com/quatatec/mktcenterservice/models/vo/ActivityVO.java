// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class ActivityVO {

    private Long sysCompanyId;
    private Date startTime;
    private Date endTime;
    private Integer points;
    private String activityName;
    private Boolean longTerm;
    private Integer mktIntegralType;
    private BigDecimal multiple;
    private Long sysBrandId;
    private Integer activityType;
    private Long mktActivityId;
    private String activityCode;
    private String activityInfo;
    private Integer activityInfoType;
    private String activityDetailImg;
    private Integer activityStatus;
}
