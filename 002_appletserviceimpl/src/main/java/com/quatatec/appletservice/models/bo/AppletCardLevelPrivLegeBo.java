/*
 * Lombok data holder for a member's card level: its discounts, card numbers, level-up data, and
 * lists of privileges and rate entries.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.models.vo.vg.VGClubMemberCardLevelResponseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class AppletCardLevelPrivLegeBo {
    private Date keepLevelTime;

    private BigDecimal levelUpRate;

    private Boolean levelUpJudge;

    private List<VGClubMemberCardLevelResponseVO> rateList;

    /**
     * A String here, while MemberCardLevelModelBo.countIntegral is Integer, so moving values
     * between the two needs parsing or formatting.
     */
    private String countIntegral;

    private Integer discountMethod;

    private List<AppletVipPrivilegePO> appletVipPrivilegePOList;

    private BigDecimal additionalDiscount;

    private String barCode;

    private String cardNo;

    private Long levelId;

    private String levelName;

    private BigDecimal memberDiscount;

    private String offlineCardNo;

    private String wxHeadPortraits;

    private String wxNick;

    private Boolean img;

    private String cardStyle;

    private Date levelUpTime;
}
