/*
 * Lombok data holder for a member code, brand, company and openId, built through a builder or any
 * constructor.
 */
package com.quatatec.appletservice.models.bo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MemberResoucreBO {
    private String memberCode;

    private Long brandId;

    private Long sysCompanyId;

    private String openId;
}
