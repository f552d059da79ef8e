// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysBrandPo {
    private String brandCode;
    private String brandLogo;
    private String brandName;
    private String brandNick;
    private Boolean mainMaster;
    private Boolean masterCard;
    private Boolean organizationWithdrawSwitch;
    private Integer organizationWithdrawType;
    private Long parentId;
    private String quatatecMid;
    private String quatatecSecretKey;
    private Long sysBrandId;
    private Long sysCompanyId;
}
