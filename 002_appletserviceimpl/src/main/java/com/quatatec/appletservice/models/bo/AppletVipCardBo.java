/*
 * Lombok data holder for a card level with its privilege list, level value and card style.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import java.util.List;

import lombok.Data;

@Data
public class AppletVipCardBo {
    private String upgradeInfo;

    /**
     * Same element type and name as in AppletCardLevelPrivLegeBo, so one list can be passed
     * between the two.
     */
    private List<AppletVipPrivilegePO> appletVipPrivilegePOList;

    private Long mbrLevelId;

    private String levelName;

    private Integer levelValue;

    private Boolean img;

    private String cardStyle;
}
