/*
 * Serializable row of a seckill goods list: the goods identity and stock, the activity's price
 * type, and two price pairs, each a Long price with a BigDecimal cash price.
 */
package com.lanlania.fastboot.quatatec.service.seckill.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Goods in a seckill activity, with the prices the activity sets.
 */
@Data
public class SeckillActivityGoodsRpcVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer goodsId;

    private String goodsNo;

    private String goodsName;

    private String coverImg;

    private Integer goodsType;

    private Integer totalStock;

    private String activityPriceType;

    private Long activityPrice;

    private BigDecimal activityCashPrice;

    private Long activitySecondPrice;

    private BigDecimal activitySecondCashPrice;
}
