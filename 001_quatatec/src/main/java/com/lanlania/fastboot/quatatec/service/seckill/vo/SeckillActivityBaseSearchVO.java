/*
 * One request body shared by every SeckillActivityRpcService call, carrying activity, goods or
 * coupon ids, a price type, paging and the order to check or create.
 */
package com.lanlania.fastboot.quatatec.service.seckill.vo;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;

import lombok.Data;

/**
 * Request to the seckill activity service.
 */
@Data
public class SeckillActivityBaseSearchVO {

    private String activityCode;

    private Integer goodsId;

    private Long exchangeId;

    private String priceType;

    private Integer pageIndex;

    private Integer pageSize;

    private IntegralOrders integralOrders;
}
