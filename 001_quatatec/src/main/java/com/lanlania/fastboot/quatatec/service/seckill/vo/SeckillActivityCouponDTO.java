package com.lanlania.fastboot.quatatec.service.seckill.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * An exchange coupon in a seckill activity, with the quantity already redeemed.
 */
@Data
public class SeckillActivityCouponDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long exchangeId;

    private Integer quantityRedeemed;
}
