// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import java.util.Date;
import lombok.Data;

@Data
public class CouponEntityAndDefinitionVO {
    private String couponCode;
    private Long sysBrandId;
    private Boolean transfer;
    private Date validDateEnd;
    private Date validDateStart;
}
