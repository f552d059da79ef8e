// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.po;

import java.util.Date;
import lombok.Data;

@Data
public class MktActivityPO {

    private Long mktActivityId;
    private Long sysBrandId;
    private Integer activityType;
    private Integer activityStatus;
    private Integer activityRuleType;
    private String mktTraceId;
    private String shareImg;
    private Integer triesLimit;
    private Date startTime;
    private Date endTime;
}
