/*
 * Groups a goods item's SKU list with its main spec and child spec lists.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class ShopVo {
    private List<ShopStoreSkuVo> shopSkuVo;

    private List<MainSpecVo> shopMainSpecVo;

    private List<ChildsVo> shopChildsVoList;
}
