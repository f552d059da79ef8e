/*
 * Pairs one exchange id with how many have been redeemed, the coupon as set up in the integral
 * activity, and the coupon's exchange terms from the marketing centre.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityCouponDTO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class IntegralActivityAppletCouponDTO {
    private Long exchangeId;
    @ApiModelProperty(value = "已兑换数量")
    private Integer quantityRedeemed;
    //参与活动券信息
    private IntegralActivityCouponDTO integralActivityCouponDTO;
    //兑换券信息
    private MktCouponIntegralExchangeVO mktCouponIntegralExchangeVO;
}
