/*
 * Paged goods query for one activity and brand, by pageIndex and pageSize.
 */
package com.quatatec.appletservice.models.vo.integralactivity;

import lombok.Data;

@Data
public class IntegralNSActivityFindGoodsRequestVO {
    private Long activityId;

    private Long brandId;

    private Integer pageSize;

    private Integer pageIndex;
}
