// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.po;

import lombok.Data;

@Data
public class SysFusionPayBusinessPlatformHistoryPo {
    private String platformPayTypeCode;
    private String quatatecMerchantId;
    private String quatatecSecretKey;
    private Integer syncStatus;
    private Long sysBrandId;
}
