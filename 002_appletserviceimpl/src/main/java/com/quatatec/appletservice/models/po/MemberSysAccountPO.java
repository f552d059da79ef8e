/*
 * Holds an account's token together with its company and brand names, codes and ids, with Lombok
 * @Data generating accessors and object methods.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class MemberSysAccountPO {
    private String token;

    private String companyName;

    private Long sysCompanyId;

    private Long brandId;

    private String name;

    private String brandName;

    private String brandCode;

    private String accountCode;

    private String companyCode;
}
