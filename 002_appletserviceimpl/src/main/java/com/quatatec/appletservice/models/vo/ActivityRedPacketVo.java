/*
 * Bundles a marketing activity record and an assistance record with a material list and member
 * identity fields (code, head URL, nickname). mktMaterialPOList is typed List<?>, so it accepts
 * any element type and readers must cast its elements.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.vo.AndActivityRedPacketZhuliRecordVO;
import java.util.List;

import lombok.Data;

@Data
public class ActivityRedPacketVo {
    private Integer openRedEnvel;

    private Integer assistanceRedEnvel;

    private AndActivityRedPacketZhuliRecordVO andActivityRedPacketZhuliRecordVO;

    private Integer orgGrede;

    private List<?> mktMaterialPOList;

    private String wxHeadUrl;

    private String wxNickname;

    private String memberCode;

    private MktActivityPOWithBLOBs activityPO;
}
