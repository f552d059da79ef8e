/*
 * Flat view of one order line for the client: the ordered goods and SKU, order, cancel, send and
 * sign times, shipping contact and courier data, store and staff names, plus an optional refund
 * record, a coupon record and a coupon code list. Nearly every field is a String, so quantities,
 * points, prices and times arrive as text and need parsing before any arithmetic or comparison.
 * Only goodsType is an Integer and selfPickTime a Date.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.appletservice.models.bo.IntegralGoodsCouponBo;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class OrderVo {
    private Integer goodsType;

    private String id;

    private String orderNo;

    private String goodId;

    private String orderTime;

    private String orderStatus;

    private String saleQuantity;

    private String saleIntegral;

    private String salePrice;

    private String goodSkuNo;

    private String goodsName;

    private String goodsSkuSpecNames;

    private String detailsId;

    private String courierCompanyCode;

    private String courierNo;

    private String cancelTime;

    private String shippingMobile;

    private String merchantId;

    private refundOrderVo refundOrderVo;

    private MktConvertCouponRecordBo mktConvertCouponRecordBo;

    private String shippingName;

    private String shippingProvince;

    private String shippingCity;

    private String shippingDistrict;

    private String shippingAddress;

    private String goodNo;

    private String distributionMode;

    private String sendGoodTime;

    private String courierCompanyName;

    private String orderType;

    private String signTime;

    private String storeName;

    private String staffName;

    private String orderStoreName;

    private List<IntegralGoodsCouponBo> couponCodes;

    private Date selfPickTime;

    private String coverImg;
}
