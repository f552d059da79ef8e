/*
 * Lombok data holder for one coupon conversion record. It pulls in a gift bag and a coupon
 * definition from other packages, with amounts, time, codes and member data.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MktConvertCouponRecordBo {
    /**
     * preferentialType, money and discount are Strings here, while CouponEntityAndDefinitionBo
     * uses Byte and BigDecimal for them.
     */
    private String preferentialType;

    private String money;

    private String discount;

    private MktGiftBagVO mktGiftBagVO;

    private CouponDefinitionPO couponDefinitionPo;

    private Date convertTime;

    private Long convertCouponRecordId;

    private String convertCouponRecordCode;

    private Integer integralExchangeType;

    private Long couponEntityId;

    private BigDecimal convertTatalCash;

    private String memberCode;

    private String memberName;

    private Long sysBrandId;
}
