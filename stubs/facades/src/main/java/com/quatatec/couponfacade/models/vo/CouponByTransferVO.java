// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class CouponByTransferVO {
    private Boolean transfer;

    private String couponCode;
    private Long couponEntityId;
    private Date validDateStart;
    private Date validDateEnd;
    private String couponName;
    private BigDecimal money;
    private BigDecimal discount;
}
