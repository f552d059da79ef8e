/*
 * Plain Lombok bean, getters and setters only; it links an order number to the integral activity,
 * member and goods it belongs to.
 */
package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

import java.util.Date;

/**
 * An order placed in an integral activity.
 */
@Data
public class IntegralActivityOrderRecordPO {

    private Long id;

    private Long activityId;

    private String memberCode;

    private Integer goodsId;

    private Integer goodsType;

    private String orderNo;

    private Integer saleQuantity;

    private Date gmtCreate;
}
