/*
 * Holds a member's base profile: code, name, phone, card number, brand and company, an Integer
 * countIntegral, card-opening time, service and opening store ids, gender and birthday.
 */
package com.quatatec.appletservice.models.vo;

import java.util.Date;

import lombok.Data;

@Data
public class MemberBaseInfoVo {
    private String memberCode;

    private String name;

    private String phone;

    private String cardNo;

    private Long brandId;

    private Long sysCompanyId;

    private Integer countIntegral;

    private Date openCardTime;

    private Long serviceStoreId;

    private Long openCardStoreId;

    private String gender;

    private Date birthday;
}
