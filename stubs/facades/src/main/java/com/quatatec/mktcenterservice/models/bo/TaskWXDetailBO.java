// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class TaskWXDetailBO {

    private String templateCode;
    private String memberTouristUrl;
    private Long sysBrandId;
    private Long mktTaskId;
    private String shareImg;
    private Integer taskType;
}
