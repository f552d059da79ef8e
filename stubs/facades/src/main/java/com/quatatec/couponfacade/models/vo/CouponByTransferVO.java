// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import lombok.Data;

@Data
public class CouponByTransferVO {
    private Boolean transfer;
}
