/*
 * Holds a member code, a card number and a Double balance.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class HqCouponRechargeRequestVO {
    private String memberCode;

    private Double balance;

    private String cardNum;
}
