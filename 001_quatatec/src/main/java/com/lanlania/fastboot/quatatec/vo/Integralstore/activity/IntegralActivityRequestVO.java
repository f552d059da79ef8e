package com.lanlania.fastboot.quatatec.vo.Integralstore.activity;

import lombok.Data;

/**
 * Query for an integral activity and its coupons; exchangeId narrows the coupons to one.
 */
@Data
public class IntegralActivityRequestVO {

    private Long activityId;

    private Long exchangeId;
}
