/*
 * Flat holder for one integral activity as queryActivities returns it. It covers identity, brand
 * and company, type, range and status, and the time window both as Date and as text. It also holds
 * the purchase limit, the creator, images, pop-up alert settings, share settings and the coupon
 * list.
 */
package com.lanlania.fastboot.quatatec.vo.Integralstore.activity;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * An integral activity with its coupons. activityPurchaseLimit -1 means no purchase limit, 1 a limit of
 * activityPurchaseCount.
 */
@Data
public class IntegralActivityAddResponseVO {

    private Long activityId;

    private String activityName;

    private Long sysBrandId;

    private Long sysCompanyId;

    private Byte activityType;

    private Byte activityRange;

    private Boolean activityStatus;

    private Long autoLabelId;

    private String autoLabelName;

    private Date beginTime;

    private Date endTime;

    private String beginTimeDesc;

    private String endTimeDesc;

    private Integer activityPurchaseLimit;

    private Integer activityPurchaseCount;

    private String createUserCode;

    private String createUserName;

    private String activityImg;

    private String alertImg;

    private Boolean alertStatus;

    private Byte alertType;

    private Integer alertSortValue;

    private Boolean shareStatus;

    private String shareTitle;

    private Integer shareType;

    private String shareImg;

    private String gmtCreateDesc;

    private Boolean displayInNotActivity;

    /**
     * The coupons are referenced by exchangeId only.
     */
    private List<IntegralActivityCouponDTO> coupons;
}
