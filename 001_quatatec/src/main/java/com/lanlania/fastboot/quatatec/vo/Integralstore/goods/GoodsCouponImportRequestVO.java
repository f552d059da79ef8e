/*
 * Holds the parameters of a goods coupon import request; Lombok's @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.lanlania.fastboot.quatatec.vo.Integralstore.goods;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class GoodsCouponImportRequestVO {

    private String fileUrl;

    private Integer goodsId;

    private Integer merchantId;

    private String accountCode;

    /**
     * Kept as a whole number, while the cash amounts use BigDecimal.
     */
    private  Long price;

    private BigDecimal cashPrice;

   private BigDecimal purchasePrice;

    private Long sysCompanyId;
    @ApiModelProperty("商品原始 积分+现金-积分价格")
    private  Long secondPrice;
    @ApiModelProperty("商品原始 积分+现金-现金价格")
    private    BigDecimal secondCashPrice;
}
