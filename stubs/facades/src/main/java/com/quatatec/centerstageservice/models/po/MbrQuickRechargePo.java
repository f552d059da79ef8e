// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class MbrQuickRechargePo {
    private String rechargeMoney;
    private Long sysBrandId;
    private Long mbrQuickRechargeId;
}
