// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizePO;
import java.util.List;
import lombok.Data;

@Data
public class ActivityPrizeBO {

    private MktActivityPOWithBLOBs activityPO;
    private List<MktActivityPrizePO> activityPrizePOList;
}
