// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vg;

import lombok.Data;

@Data
public class VGActivityJudgeMemberConditionResponseVo {

    private Boolean judgeMemberCondition;
    private String memberCode;
}
