/*
 * Links a SKU's main spec, a MainSpecVo, with its child specs, ChildsVo entries, under one details
 * id.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class GoodSkuSpecDetailsVo {
    private String skuId;

    private MainSpecVo mainSpecVo;

    private String goodSkuSpecDetailsID;

    private List<ChildsVo> childsVoList;
}
