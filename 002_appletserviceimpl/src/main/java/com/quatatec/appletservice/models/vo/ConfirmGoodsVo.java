/*
 * Carries an order confirmation request: member identity, activity, brand and company, goods and
 * SKU, shipping address, store pickup details and order type. Prices, points, quantities and
 * counts are Strings, so numeric checks and conversion happen wherever the values are read.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ConfirmGoodsVo {
    private String memberCode;

    private Long activityId;

    /**
     * sysBrandId is a String here while sysCompanyId is a Long, so it must be converted before
     * being used where a numeric id is expected.
     */
    private String sysBrandId;

    private Long sysCompanyId;

    private String memberPhone;

    private String memberName;

    private String memberCardNo;

    private String goodId;

    private String priceType;

    private String secondPrice;

    private String saleIntegral;

    private String goodNo;

    private String shippingName;

    private String shippingMobile;

    private String shippingProvince;

    private String shippingCity;

    private String shippingDistrict;

    private String shippingAddress;

    private String userComments;

    private String goodSkuNo;

    private String goodSkuSpecNames;

    private String saleQuantity;

    private String orderType;

    private String openId;

    private String templateId;

    private String exchangeStatus;

    private String exchangeCount;

    private String selfPickTime;

    private String storeId;

    private String storeName;

    private String orderRemark;

    private Integer goodsType;

    private String goodSkuId;
}
