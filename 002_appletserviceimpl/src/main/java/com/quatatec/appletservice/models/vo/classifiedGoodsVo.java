/*
 * Pairs a company id with its list of shop categories.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class classifiedGoodsVo {
    private Long sysCompanyId;

    private List<ShopClassifyMapVo> classifyList;
}
