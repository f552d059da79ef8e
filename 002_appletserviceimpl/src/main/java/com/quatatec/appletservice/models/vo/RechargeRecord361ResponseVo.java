/*
 * One balance change entry: the balance and change amount as BigDecimal, and time, type, card and
 * description as text.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RechargeRecord361ResponseVo {
    private BigDecimal balance;

    private BigDecimal changeBalance;

    private String changeTime;

    private String changeType;

    private String petCard;

    private String changeDesc;
}
