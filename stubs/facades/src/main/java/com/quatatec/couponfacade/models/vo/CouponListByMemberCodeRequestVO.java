// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import lombok.Data;

@Data
public class CouponListByMemberCodeRequestVO {
    private Integer couponStatus;
    private String memberCode;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer querySource;
    private Long sysBrandId;
    private Long sysCompanyId;
}
