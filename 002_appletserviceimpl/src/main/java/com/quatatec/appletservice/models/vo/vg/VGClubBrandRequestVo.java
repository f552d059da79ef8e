/*
 * Company id plus the list of brand ids to include.
 */
package com.quatatec.appletservice.models.vo.vg;

import java.util.List;

import lombok.Data;

@Data
public class VGClubBrandRequestVo {
    private Long sysCompanyId;

    private List<Long> includeBrandIds;
}
