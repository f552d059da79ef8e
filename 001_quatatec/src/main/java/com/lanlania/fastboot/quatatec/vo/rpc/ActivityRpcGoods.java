package com.lanlania.fastboot.quatatec.vo.rpc;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Goods in an integral activity, with the prices the activity sets; activityGoodsId is the goods id.
 */
@Data
public class ActivityRpcGoods {

    private Integer activityGoodsId;

    private String goodsNo;

    private String goodsName;

    private String coverImg;

    private Integer goodsType;

    private Date upperShelfTime;

    private Integer orderGoodsNum;

    private Integer totalStock;

    private String activityPriceType;

    private Long activityPrice;

    private BigDecimal activityCashPrice;

    private Long activitySecondPrice;

    private BigDecimal activitySecondCashPrice;

    private String clubId;

    private Boolean mbrLevelStatus;
}
