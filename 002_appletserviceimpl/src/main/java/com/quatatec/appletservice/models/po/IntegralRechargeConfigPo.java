/*
 * Holds money and integral ratio strings for a brand id, plus a valid flag and apcid, with
 * accessors from Lombok @Data.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class IntegralRechargeConfigPo {
    private String ratioMoney;

    private String ratioIntegral;

    private Boolean valid;

    private Long sysBrandId;

    private Long apcid;
}
