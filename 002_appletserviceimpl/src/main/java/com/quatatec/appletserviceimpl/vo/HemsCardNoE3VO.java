/*
 * Plain data holder for a card number, its balance and dynamic number; Lombok generates accessors
 * and toString.
 */
package com.quatatec.appletserviceimpl.vo;

import java.math.BigDecimal;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class HemsCardNoE3VO {
    private String cardNo;
    private BigDecimal balance;
    private String dynamicNo;
}
