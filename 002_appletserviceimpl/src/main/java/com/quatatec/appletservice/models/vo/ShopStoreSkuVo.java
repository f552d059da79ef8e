/*
 * One SKU of a goods item: its spec details, names and ids, prices, stock figures and enabled
 * flag. Every value except the spec detail list is a String, so stock and prices must be parsed
 * before comparison or arithmetic.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class ShopStoreSkuVo {
    private List<GoodSkuSpecDetailsVo> goodSkuSpecDetails;

    private String secondPrice;

    private String secondCashPrice;

    private String cashBonusStock;

    private String priceStock;

    private String cashPriceStock;

    private String skuId;

    private String goodsId;

    private String specNames;

    private String specIds;

    private String skuNo;

    private String skuPrice;

    private String stock;

    private String enabled;

    private String cashPrice;

    private String skuImg;
}
