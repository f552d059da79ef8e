// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.po.MktCouponIntegralExchangePO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MktCouponIntegralExchangeVO extends MktCouponIntegralExchangePO {

    private Integer salesStatus;
    private Long sysBrandId;
    private CouponDefinitionPO couponDefinitionPO;
    private MktGiftBagVO giftBagVO;
}
