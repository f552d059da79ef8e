// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import java.util.List;
import lombok.Data;

@Data
public class ActivityBO {

    private ActivityVO activityVO;
    private List<CouponDetailResponseVO> couponEntityAndDefinitionVOList;
}
