// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo.mktp;

import lombok.Data;

@Data
public class FissionActivityParamsVO {

    private Long sysBrandId;
    private String memberCode;
    private String activityCode;
}
