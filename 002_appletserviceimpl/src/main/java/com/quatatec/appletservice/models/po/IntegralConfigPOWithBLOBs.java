/*
 * Extends IntegralConfigPO with refund, customer-service, deliver-check and rejection fields;
 * callSuper = true makes equals and hashCode also compare the inherited merchant id.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class IntegralConfigPOWithBLOBs extends IntegralConfigPO {
    private Boolean refundSingle;

    private String refundSingleConditionList;

    private Boolean customerService;

    private String isDeliverCheck;

    private String rejectedExplain;
}
