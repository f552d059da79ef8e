package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

/**
 * Goods (goodsType 1) or an exchange coupon (goodsType 2) taking part in an integral activity.
 */
@Data
public class IntegralActivityGoodsPO {

    private Long id;

    private Long activityId;

    private Integer goodsId;

    private Integer goodsType;
}
