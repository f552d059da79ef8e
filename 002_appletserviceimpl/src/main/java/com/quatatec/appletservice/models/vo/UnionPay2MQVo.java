/*
 * Payment message carrying a retry count, member and brand, payment voucher and pay id, card
 * number, creation and payment dates, erpId, recharge and give amounts as Double, level id, name
 * and state; build with the builder or constructors.
 */
package com.quatatec.appletservice.models.vo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UnionPay2MQVo {
    private Integer retryTime;

    private String memberCode;

    private Long sysBrandId;

    private String payVoucherNo;

    private Integer payId;

    private String cardNo;

    private Date createDate;

    private String erpId;

    private Double giveMoney;

    private Double rechargeMoney;

    private Long levelId;

    private Date paymentDate;

    private String name;

    private Long state;
}
