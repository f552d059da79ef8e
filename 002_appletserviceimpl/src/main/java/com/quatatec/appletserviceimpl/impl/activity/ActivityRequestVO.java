/*
 * A request naming one activity item by goods type, goods id and SKU, together with member, brand,
 * company, exchange and price type details.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ActivityRequestVO {
    private Long activityId;
    private Integer goodsType;
    private String goodsId;
    /**
     * The sale quantity is kept as text, not as a number.
     */
    private String saleQuantity;
    private String memberCode;


    private Long exchangeId;

    private Integer exchangeNum;

    private Long brandId;

    private Long companyId;

    private String goodSkuNo;
    private String priceType;
}
