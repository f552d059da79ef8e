// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import java.util.Date;
import lombok.Data;

@Data
public class TaskWXBO {

    private Date startTime;
    private Long sysBrandId;
    private String taskCode;
    private Integer taskType;
    private String templateCode;
    private String memberTouristUrl;
    private String memberTouristName;
    private Long taskId;
    private Integer rewarded;
    private String memberCode;
}
