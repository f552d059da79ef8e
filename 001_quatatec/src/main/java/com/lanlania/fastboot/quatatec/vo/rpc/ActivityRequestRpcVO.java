/*
 * One request body shared by the activity service's POST calls, carrying activity and goods ids,
 * goods type, paging, price type and the order to check or create.
 */
package com.lanlania.fastboot.quatatec.vo.rpc;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;

import lombok.Data;

/**
 * Request to the integral activity service.
 */
@Data
public class ActivityRequestRpcVO {

    private Long activityId;

    private Integer goodsId;

    private Integer goodsType;

    private Integer pageNum;

    private Integer pageSize;

    private String priceType;

    private IntegralOrders integralOrders;
}
