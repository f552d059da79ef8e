// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import lombok.Data;

@Data
public class ActivityRedPacketV2VO {

    private MktActivityPOWithBLOBs activityPO;
    private Object activityGamePicturePO;
}
