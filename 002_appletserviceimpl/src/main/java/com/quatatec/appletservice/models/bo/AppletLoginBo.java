/*
 * Lombok data holder for a phone number and a verification code.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletLoginBo {
    private String phone;

    private String verificationCode;
}
