// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class MbrRechargeRuleRequestVo {
    private Integer explainSourceType;
    private String memberCode;
    private String organizationCode;
    private Long smallAccountStoreId;
    private Long sysBrandId;
    private Long sysCompanyId;
    private Long sysStoreId;
}
