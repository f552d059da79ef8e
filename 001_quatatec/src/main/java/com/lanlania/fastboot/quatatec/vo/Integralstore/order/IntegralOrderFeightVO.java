package com.lanlania.fastboot.quatatec.vo.Integralstore.order;

import lombok.Data;

/**
 * The freight asked for an order: the goods (and SKU), the quantity and where they are shipped.
 */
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
