/*
 * Bundles an activity row with its red packet batch, a running flag, a member condition flag and a
 * game picture typed only as Object, so callers must cast it to reach its members.
 */
package com.quatatec.appletservice.models.vo.vg;

import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityRedPacketBatchPO;

import lombok.Data;

@Data
public class VGActivityRedPacketVO {
    private MktActivityPOWithBLOBs activityPO;

    private Boolean isDoing;

    private MktActivityRedPacketBatchPO activityRedPacketBatchPO;

    private Object activityGamePicturePO;

    private Boolean judgeMemberCondition;
}
