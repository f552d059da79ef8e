// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.po;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class CouponEntityPO {
    private String couponName;
    private String couponStatus;
    private BigDecimal discount;
    private Boolean give;
    private Boolean isUse;
    private String memberCode;
    private BigDecimal money;
    private Integer sendType;
    private Date validDateEnd;
    private Date validDateStart;
}
