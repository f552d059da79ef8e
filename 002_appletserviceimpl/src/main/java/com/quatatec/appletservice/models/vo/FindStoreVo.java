/*
 * Holds a store search: coupon entity id, province, city and area names, search text, paging, and
 * lng and lat kept as Strings.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class FindStoreVo {
    private Long couponEntityId;

    private String provinceName;

    private String cityName;

    private String areaName;

    private Integer pageNum;

    private Integer pageSize;

    private String lng;

    private String lat;

    private String searchName;
}
