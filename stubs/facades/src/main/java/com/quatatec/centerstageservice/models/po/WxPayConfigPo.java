// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class WxPayConfigPo {
    private String merchantNumber;
    private String secretKey;
    private Long sysBrandId;
    private Long sysCompanyId;
}
