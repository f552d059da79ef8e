/*
 * Request to save a member's shipping address, with contact, region fields, a default flag and the
 * address id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class UserAddressPutVo {
    private String memberCode;

    private String address;

    private String city;

    private String district;

    private Boolean isDefault;

    private String mobile;

    private String name;

    private String province;

    private Long id;
}
