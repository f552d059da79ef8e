/*
 * Plain Lombok bean, getters and setters only; it links an order number to the seckill activity
 * and SKU it was placed under.
 */
package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

import java.util.Date;

/**
 * An order placed in a seckill activity.
 */
@Data
public class SeckillActivityOrderRecordPO {

    private Long id;

    private String activityCode;

    private String memberCode;

    private Integer goodsId;

    private String skuNo;

    private String orderNo;

    private Integer saleQuantity;

    private Date gmtCreate;
}
