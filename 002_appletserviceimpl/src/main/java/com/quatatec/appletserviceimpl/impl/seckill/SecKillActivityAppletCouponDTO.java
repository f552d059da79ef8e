/*
 * Holds one coupon entry of a seckill activity for the applet: the exchange id, the number already
 * redeemed, the activity coupon input and more coupon exchange details, with accessors generated
 * by Lombok.
 */
package com.quatatec.appletserviceimpl.impl.seckill;

import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityCouponDTO;
import lombok.Data;

@Data
public class SecKillActivityAppletCouponDTO {

    private Long exchangeId;

    /*****
     * 已兑换数量
     */
    private Integer quantityRedeemed;

    /*****
     *优惠券入参
     */
    private SeckillActivityCouponDTO seckilllActivityCouponDTO;

    /*****
     * 优惠券其他信息
     */
    private MktCouponIntegralExchangeVO mktCouponIntegralExchangeVO;

}
