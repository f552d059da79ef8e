/*
 * Splits an order's detail into four nested static @Data parts (order header, order line, goods
 * and SKU) that are filled and read independently; any part left unset stays null.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class IntegralOrderDetailResponseVo {
    private IntegralOrdersPO integralOrdersPO;

    private IntegralOrdersDetailsPO integralOrdersDetailsPO;

    private GoodsPO goodsPO;

    private GoodsSkuPO goodsSkuPO;

    /**
     * orderTime is held as a String, so any formatting happens in the code that fills it.
     */
    @Data
    public static class IntegralOrdersPO {
        private String orderNo;

        private String orderType;

        private String memberCardNo;

        private String memberPhone;

        private String orderTime;

        private String storeName;

        private String storeCode;
    }

    /**
     * Quantity and points are Integers, while salePrice is a BigDecimal that keeps decimal cash
     * values.
     */
    @Data
    public static class IntegralOrdersDetailsPO {
        private Integer saleQuantity;

        private Integer saleIntegral;

        private BigDecimal salePrice;
    }

    @Data
    public static class GoodsPO {
        private String goodsNo;

        private String goodsName;

        private String coverImg;
    }

    @Data
    public static class GoodsSkuPO {
        private String skuNo;

        private String specNames;

        private String skuImg;
    }
}
