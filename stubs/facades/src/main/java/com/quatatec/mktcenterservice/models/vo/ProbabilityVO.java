// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class ProbabilityVO {

    private Long mktActivityId;
    private Integer shareNum;
    private String activityCode;
    private Integer activityType;
    private String memberCode;
    private Integer triesLimit;
}
