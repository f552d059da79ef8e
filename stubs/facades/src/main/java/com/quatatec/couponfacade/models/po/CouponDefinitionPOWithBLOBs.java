// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.po;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CouponDefinitionPOWithBLOBs extends CouponDefinitionPO {
    private String storeBlacklist;
    private String storeWhitelist;
}
