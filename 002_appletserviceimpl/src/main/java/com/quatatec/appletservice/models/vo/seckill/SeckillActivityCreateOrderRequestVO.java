/*
 * Order creation request for an activity: goods and SKU, quantity and integral, price type,
 * shipping contact and address, remarks, order type, openId, template id, exchange figures,
 * self-pick time, store, brand, member name and phone. Most fields are strings, sysBrandId and
 * storeId included, while sysCompanyId is a Long and goodsType an Integer, so brand and company
 * ids arrive in different forms and need conversion to compare.
 */
package com.quatatec.appletservice.models.vo.seckill;

import lombok.Data;

@Data
public class SeckillActivityCreateOrderRequestVO {
    private String activityCode;

    private String goodId;

    private String goodSkuNo;

    private String saleQuantity;

    private String priceType;

    private String orderRemark;

    private Long sourceId;

    private String saleIntegral;

    private String goodNo;

    private String shippingName;

    private String shippingMobile;

    private String shippingProvince;

    private String shippingCity;

    private String shippingDistrict;

    private String shippingAddress;

    private String userComments;

    private String goodSkuSpecNames;

    private String orderType;

    private String openId;

    private String templateId;

    private String exchangeCount;

    private String exchangeStatus;

    private String selfPickTime;

    private String storeName;

    private String sysBrandId;

    private String storeId;

    private String memberName;

    private String memberPhone;

    private Long sysCompanyId;

    private Integer goodsType;
}
