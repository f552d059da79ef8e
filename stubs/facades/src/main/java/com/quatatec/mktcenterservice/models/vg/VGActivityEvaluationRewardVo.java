// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vg;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.OrderEvaluateModel;
import lombok.Data;

@Data
public class VGActivityEvaluationRewardVo {

    private MemberInfoModel memberInfoModel;
    private OrderEvaluateModel evaluateModel;
}
