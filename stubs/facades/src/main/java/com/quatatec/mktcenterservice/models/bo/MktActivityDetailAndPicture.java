// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class MktActivityDetailAndPicture {

    private Integer activityType;
    private String mktTraceId;
    private String activityDetailImg;
    private String pageBackground;
    private String activityGameTitile;
    private String activityGameBackground;
    private String buttonGameBackground;
    private String exceptionBackground;
    private String exceptionButton;
    private Integer triesLimit;
    private Integer shareNum;
}
