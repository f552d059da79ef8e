/*
 * Bundles a card description, one MbrQuickRechargePo entry and three List<?> lists; because the
 * lists accept any element type, readers must cast their elements.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.centerstageservice.models.po.MbrQuickRechargePo;
import java.util.List;

import lombok.Data;

@Data
public class MbrRechargeRuleAppletVo {
    private MbrRechargeCardAppletVo mbrRechargeCardAppletVo;

    private MbrQuickRechargePo smallAmountQuickVo;

    private List<?> quickVoList;

    private List<?> quickList;

    private List<?> ruleList;
}
