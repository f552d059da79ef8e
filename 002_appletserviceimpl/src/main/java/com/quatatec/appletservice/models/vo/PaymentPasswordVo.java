/*
 * Request for setting a member's payment password within an app and brand, carrying the
 * verification code and phone.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class PaymentPasswordVo {
    private String memberCode;

    private String appId;

    private Long brandId;

    private String verificationCode;

    private String settingPaymentPassword;

    private String phone;
}
