// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysStaffBrandInfoVo {
    private String serviceGuideCode;
    private Long serviceGuideId;
    private String serviceStoreCode;
    private Long serviceStoreId;
    private String sysBrandCode;
    private Long sysBrandId;
}
