package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

/**
 * The stock a seckill activity holds of one SKU, per price type: integral (priceStock), cash (cashStock), integral and cash (cashBonusStock).
 */
@Data
public class SeckillActivitySkuPO {

    private Long id;

    private String activityCode;

    private Integer goodsId;

    private String skuNo;

    private Integer priceStock;

    private Integer cashStock;

    private Integer cashBonusStock;
}
