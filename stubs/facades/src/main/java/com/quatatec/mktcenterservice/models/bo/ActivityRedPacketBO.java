// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import java.util.List;
import lombok.Data;

@Data
public class ActivityRedPacketBO {

    private MktActivityPOWithBLOBs activityPO;
    private List<Object> mktMaterialPOList;
}
