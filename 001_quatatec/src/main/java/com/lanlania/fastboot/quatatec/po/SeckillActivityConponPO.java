package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

/**
 * An exchange coupon in a seckill activity, with its activity stock and the quantity redeemed.
 */
@Data
public class SeckillActivityConponPO {

    private Long id;

    private String activityCode;

    private Long exchangeId;

    private Integer activityStock;

    private Integer quantityRedeemed;
}
