/*
 * Holds goods and SKU numbers, order type, shipping province, city and district, quantity,
 * template and merchant ids, all as Strings.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class IntegralOrderFeightVO {
    private String goodsId;

    private String orderType;

    private String shippingProvince;

    private String shippingCity;

    private String shippingDistrict;

    private String saleQuantity;

    private String templateId;

    private String merchantId;

    private String skuNo;
}
