/*
 * Member row with an id, valid flag, integral count, company and brand ids, code, name and phone;
 * Lombok @Data generates its accessors.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class Members {
    private Long mbrMemberId;

    private Integer countIntegral;

    private Long sysCompanyId;

    private Long brandId;

    private String memberCode;

    private String name;

    private String phone;

    private Boolean valid;

    private Long id;
}
