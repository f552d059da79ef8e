/*
 * Lombok entity of one goods row, read and written through tk.mybatis mappers; the order service
 * reads its limits and writes back stock and sales.
 */
package com.lanlania.fastboot.quatatec.entity;

import com.lanlania.fastboot.quatatec.vo.goodsgroup.SysStoreInfoVO;

import lombok.Data;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Goods of the integral mall. bannerImgPaths and mbrLevelIds are comma-separated; activityJudge tells whether
 * only members within an active integral activity may exchange them.
 */
@Data
public class IntegralGoods {

    /**
     * The JDBC generator reads the generated key back into id after an insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;

    private Integer merchantId;

    private String goodsNo;

    private String goodsName;

    /**
     * Goods reads keep only shelf 1; a null shelf counts as off the shelf.
     */
    private Integer shelf;

    /**
     * getGoodsByClassifyId matches each comma-separated entry exactly, without trimming.
     */
    private String classifyId;

    private String coverImg;

    private String bannerImgPaths;

    private Integer hot;

    private Long price;

    private Date upperShelfTime;

    /**
     * Per-order quantity limit in confirm; null means no limit.
     */
    private Integer restrictedNum;

    private Integer actualSales;

    private String distributionMode;

    private String exchangeInstructions;

    private String goodsDetails;

    private Integer exchangeStatus;

    private Integer exchangeCount;

    private Integer isWholeStore;

    private Integer goodsType;

    /**
     * confirm lowers this by the quantity, clamped at 0, and raises actualSales by the same
     * amount.
     */
    private Integer totalStock;

    private String priceType;

    private BigDecimal cashPrice;

    private Long secondPrice;

    private BigDecimal secondCashPrice;

    private Integer integralExpressTemplateId;

    private Integer freightType;

    private BigDecimal defaultFreight;

    private String videoUrl;

    private String videoPictureUrl;

    private String clubId;

    private Boolean mbrLevelStatus;

    private String mbrLevelIds;

    private Boolean activityJudge;

    /** 1 while the goods may be exchanged now. */
    private Integer isSaleFlag;

    private List<SysStoreInfoVO> storeInfoList;

    private List<IntegralGoodsSku> skus;

    private List<IntegralClassify> classifyList;
}
