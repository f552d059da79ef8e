/*
 * Input for computing integral goods cost for a company: a month interval and six percentage
 * strings, one per named cost share.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGIntegralGoodsCostComputeVo {
    private Long sysCompanyId;

    private String computeMonthInterval;

    private String mallCostPercent;

    private String ttCostPercent;

    private String tnCostPercent;

    private String tzCostPercent;

    private String vgCostPercent;

    private String yjCostPercent;
}
