// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import java.util.Date;
import lombok.Data;

@Data
public class CouponEntityVO {
    private String couponCode;
    private String createDtStart;
    private Date dtStart;
    private String newMemberCode;
    private String oldMemberCode;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String transferMemberCode;
}
