// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.po;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MktCouponIntegralExchangePOWithBLOBs extends MktCouponIntegralExchangePO {

    private String clubId;
    private Boolean mbrLevelStatus;
    private String mbrLevelIds;
}
