/*
 * Lombok entity of one SKU row, looked up by goods id, SKU number and enabled flag before an order
 * takes its stock.
 */
package com.lanlania.fastboot.quatatec.entity;

import com.lanlania.fastboot.quatatec.dto.integral.GoodSkuSpecDTO;

import lombok.Data;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import java.math.BigDecimal;
import java.util.List;

/**
 * One SKU of integral goods: its integral, cash and integral+cash prices, with a stock for each.
 */
@Data
public class IntegralGoodsSku {

    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;

    private Integer goodsId;

    private String specNames;

    /**
     * Comma-separated child spec ids; each entry must parse as an integer.
     */
    private String specIds;

    private String skuNo;

    private String skuImg;

    private Long price;

    /**
     * The one stock that confirm checks and lowers.
     */
    private Integer stock;

    private Boolean enabled;

    private BigDecimal cashPrice;

    private Long secondPrice;

    private BigDecimal secondCashPrice;

    private Integer priceStock;

    private Integer cashPriceStock;

    private Integer cashBonusStock;

    private List<GoodSkuSpecDTO> goodSkuSpecDetails;
}
