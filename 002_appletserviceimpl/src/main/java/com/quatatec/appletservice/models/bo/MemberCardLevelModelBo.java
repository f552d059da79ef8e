/*
 * Lombok data holder for a member's card level, card numbers, WeChat profile and discounts.
 */
package com.quatatec.appletservice.models.bo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MemberCardLevelModelBo {
    private String wxHeadPortraits;

    private String wxNick;

    private Long levelId;

    private String levelName;

    private String cardNo;

    private Integer countIntegral;

    private String barCode;

    private String offlineCardNo;

    private String petCard;

    private BigDecimal memberDiscount;

    private BigDecimal additionalDiscount;
}
