// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo.standard;

import lombok.Data;

@Data
public class StandardCouponUseRequestVo {
    private String couponCode;
    private Long sysCompanyId;

    private String brandCode;
    private String storeCode;
}
