/*
 * Lombok data holder for a payment record. It carries ids, a member code, two Double amounts, a
 * payment date, trade numbers and card fields.
 */
package com.quatatec.appletservice.models.bo;

import java.util.Date;

import lombok.Data;

@Data
public class AppletWxPayBo {
    private String appId;

    private String openId;

    private String memberCode;

    /**
     * money and giveMoney are Double, while CouponDetailResponseBo and others carry amounts as
     * BigDecimal, so moving values between them needs a conversion.
     */
    private Double money;

    private Date paymentDate;

    private Double giveMoney;

    private String wxPayVoucherNo;

    private Long sysStoreId;

    private Long sysCompanyId;

    private String cardStyleCode;

    private String name;

    private String outTradeNo;

    private Long cardType;

    private String storedCardCode;

    private Long mbrRechargeExplainId;

    private Long sysBrandId;
}
