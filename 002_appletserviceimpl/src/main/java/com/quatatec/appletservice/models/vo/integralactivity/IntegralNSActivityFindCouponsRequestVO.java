/*
 * Paged coupon query for one activity and brand, filtered by an integer exchange price type.
 */
package com.quatatec.appletservice.models.vo.integralactivity;

import lombok.Data;

@Data
public class IntegralNSActivityFindCouponsRequestVO {
    private Integer pageIndex;

    private Integer pageSize;

    private Long brandId;

    private Integer exchangePriceType;

    private Long activityId;
}
