/*
 * Carries the query for an activity's coupons: the activity, brand and company, which page to
 * fetch, and filters for coupons that can be exchanged and for hot goods.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import lombok.Data;

@Data
public class ActivityCouponsRequestVO {
    private Long activityId;
    private Long brandId;
    private Long companyId;
    /**
     * Paging starts at page 1 with up to 100 items unless the caller sets other values.
     */
    private Integer pageNumber = 1;
    private Integer pageSize = 100;
    private Boolean canConvertCoupon = false;//是否兑换
    private Boolean hotGoods = false;

    //获取券信息入参
    private Integer getTarget;         //承接终点
    private Integer exchangePriceType;      //兑换价格类型
    private Long exchangeId;            //兑换id
}
