// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.po;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class CouponDefinitionPO {
    private Integer applianceStoreType;
    private String applicableBrandCodes;
    private String applicableBrandNames;
    private String couponDefinitionCode;
    private BigDecimal discount;
    private BigDecimal money;
    private Byte preferentialType;
    private Long sysBrandId;
    private Long sysCompanyId;

    private String couponName;
    private BigDecimal minConsume;
    private Date validDateEnd;
    private Date validDateStart;
}
