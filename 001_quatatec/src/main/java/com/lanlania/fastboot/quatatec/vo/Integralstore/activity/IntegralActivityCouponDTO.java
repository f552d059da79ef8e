package com.lanlania.fastboot.quatatec.vo.Integralstore.activity;

import lombok.Data;

/**
 * An exchange coupon taking part in an integral activity.
 */
@Data
public class IntegralActivityCouponDTO {

    private Long exchangeId;
}
