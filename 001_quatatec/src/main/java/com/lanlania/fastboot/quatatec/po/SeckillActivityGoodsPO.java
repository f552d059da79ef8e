package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Goods in a seckill activity with the price type and prices the activity sets.
 */
@Data
public class SeckillActivityGoodsPO {

    private Long id;

    private String activityCode;

    private Integer goodsId;

    private String activityPriceType;

    private Long activityPrice;

    private BigDecimal activityCashPrice;

    private Long activitySecondPrice;

    private BigDecimal activitySecondCashPrice;
}
