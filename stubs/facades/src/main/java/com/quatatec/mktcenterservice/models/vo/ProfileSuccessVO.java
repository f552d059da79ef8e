// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import java.util.Date;
import lombok.Data;

@Data
public class ProfileSuccessVO {

    private Long sysBrandId;
    private Long sysCompanyId;
    private Long serviceStoreId;
    private String propertyCode;
    private Date profileDate;
    private String appId;
    private Long mktTaskId;
    private String memberCode;
}
