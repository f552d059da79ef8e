/*
 * Serializable response for a seckill coupon page that holds the applet coupon entries, an
 * expected coupon, the original points and price, and the activity search result. Lombok generates
 * its getters, setters and toString.
 */
package com.quatatec.appletserviceimpl.impl.seckill;

import com.quatatec.mktcenterservice.models.vo.CouponIntegralExchangeVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityCouponDTO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivitySearchResponseVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@ToString
@Getter
@Setter
public class SeckillActivityCouponResponseVO implements Serializable {

    /**
     * A fixed serialization id keeps serialized instances compatible for as long as the fields
     * stay the same.
     */
    private static final long serialVersionUID = 332942101312708156L;
    /******
     * 优惠券信息列表
     */
    private List<SecKillActivityAppletCouponDTO> couponDTOList;

    /******
     * 预期优惠券信息
     */
    private SeckillActivityCouponDTO couponDTO;

    /**
     * 优惠券or礼品的原始积分和原价
     */

    private CouponIntegralExchangeVO priceData;
    /**
     * 秒杀活动返回信息
     */

    private SeckillActivitySearchResponseVO activityVO;

}
