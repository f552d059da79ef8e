/*
 * One card entry: card number, petCard value, a BigDecimal balance and an integer integral count.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RechargeCard361ResponseVo {
    private String cardNo;

    private String petCard;

    private BigDecimal balance;

    private Integer countIntegral;
}
