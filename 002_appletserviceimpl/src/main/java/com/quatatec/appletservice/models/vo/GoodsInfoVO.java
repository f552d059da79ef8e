/*
 * Pairs a goods id with its list of GoodsInfoDetailVO club entries.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class GoodsInfoVO {
    private String goodsId;

    private List<GoodsInfoDetailVO> goodsInfoDetailDTOList;
}
