// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class CouponEntityAndDefinitionVO {
    private String couponCode;
    private Long sysBrandId;
    private Boolean transfer;
    private Date validDateEnd;
    private Date validDateStart;

    private Long couponEntityId;
    private String couponName;
    private BigDecimal money;
    private BigDecimal discount;
    private Byte preferentialType;
    private BigDecimal minConsume;
}
