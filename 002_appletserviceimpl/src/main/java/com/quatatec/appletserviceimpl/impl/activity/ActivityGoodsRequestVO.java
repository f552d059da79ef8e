/*
 * A serializable request for an activity's goods, filtered by goods type, goods id, brand, company
 * and member code, with paging.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ActivityGoodsRequestVO implements Serializable {
    private static final long serialVersionUID = 6515587820092572429L;
    private Long activityId;
    private Integer goodsType;
    private String goodsId;
    private Long sysBrandId;
    private Long sysCompanyId;
    /**
     * These paging fields have no defaults and stay null unless set.
     */
    private Integer pageSize;
    private Integer pageNum;
    private String memberCode;
}
