/*
 * Card number and member code with a flag for a new user.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGMbrRegisterRequestVoFor23ActVo {
    private String cardNo;

    private String memberCode;

    private Boolean isNewUser;
}
