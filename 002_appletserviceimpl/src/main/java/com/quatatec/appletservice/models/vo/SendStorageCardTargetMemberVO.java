/*
 * Identifies one member, by code and phone, as the target of a send.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SendStorageCardTargetMemberVO {
    private String memberCode;

    private String phone;
}
