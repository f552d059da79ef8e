// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class TaskVO {

    private String templateCode;
    private String memberTouristUrl;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String templateName;
    private String memberTouristName;
    private Long mktTaskId;
}
