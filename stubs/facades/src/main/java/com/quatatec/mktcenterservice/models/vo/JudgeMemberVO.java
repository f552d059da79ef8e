// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class JudgeMemberVO {

    private String activityCode;
    private String memberCode;
    private Integer storeId;
}
