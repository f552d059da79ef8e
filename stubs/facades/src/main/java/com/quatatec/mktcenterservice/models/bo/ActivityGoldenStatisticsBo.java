// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class ActivityGoldenStatisticsBo {
    private Long mktActivityId;
    private String memberCode;
}
