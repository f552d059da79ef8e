/*
 * Holds a paged merchandise query: member, brand, sort type and order flag as Strings, a
 * classification id, page number and size, and an activity id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class AllMerchandiseVo {
    private String memberCode;

    private Long sysBrandId;

    private String sortType;

    private String orderByAsc;

    private Long classifyId;

    private Integer pageNum;

    private Integer pageSize;

    private Long integralActivityId;
}
