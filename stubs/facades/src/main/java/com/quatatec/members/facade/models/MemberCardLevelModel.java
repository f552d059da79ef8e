// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class MemberCardLevelModel {
    private BigDecimal additionalDiscount;
    private String barCode;
    private String cardNo;
    private Integer countIntegral;
    private Long levelId;
    private String levelName;
    private BigDecimal memberDiscount;
    private String offlineCardNo;
    private String petCard;
    private String wxHeadPortraits;
    private String wxNick;
}
