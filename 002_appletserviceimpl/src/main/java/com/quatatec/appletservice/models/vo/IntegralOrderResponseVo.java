/*
 * Flattens an order into one object: shipping mode and type, order and card numbers, phone, time,
 * pickup store, quantity, paid points as an Integer and cash as a BigDecimal, and goods and SKU
 * details. Much of it mirrors what IntegralOrderDetailResponseVo splits into nested parts.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class IntegralOrderResponseVo {
    private Integer shippingMode;

    private Integer orderType;

    private String orderNo;

    private String cardNo;

    private String phone;

    private String orderTime;

    private String selfPickStoreName;

    private String selfPickStoreCode;

    private Integer saleQuantity;

    private Integer payedIntegral;

    private BigDecimal payedCash;

    private String goodsNo;

    private String goodsName;

    private String goodsCoverImg;

    private String skuNo;

    private String specNames;

    private String skuImg;
}
