/*
 * Links a member code to a brand and company; builder and both constructors are generated.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VGChildBrandRedisVo {
    private Long sysBrandId;

    private Long sysCompanyId;

    private String memberCode;
}
