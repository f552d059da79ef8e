// Stands in for the facade of the coupon service (couponfacade), which can't be had.
package com.quatatec.couponfacade.models.vo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponEntityPO;
import lombok.Data;

@Data
public class CouponDetailModelVO {
    private CouponDefinitionPO couponDefinitionPO;
    private CouponEntityPO couponEntityPO;
}
