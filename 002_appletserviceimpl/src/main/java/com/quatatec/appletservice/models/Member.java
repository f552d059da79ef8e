/*
 * Holds membership data: start and end dates as strings, plus type, months, sig, amount and ids.
 * All fields are boxed, so any of them may be null.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Member {
    private String memberStartDate;

    private Integer userId;

    private Integer meberType;

    private Integer memberMoths;

    private Integer memberSig;

    private Double memberAmount;

    private Integer memberId;

    private String memberEndDate;
}
