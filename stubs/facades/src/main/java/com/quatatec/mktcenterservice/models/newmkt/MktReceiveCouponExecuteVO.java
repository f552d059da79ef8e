// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.newmkt;

import lombok.Data;

@Data
public class MktReceiveCouponExecuteVO {

    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCode;
    private String taskCode;
}
