/*
 * Detail view of one goods item in the shop: images, video, prices and second prices, stock and
 * sales, SKUs and spec lists via ShopVo, categories, store limits, member level limits, a
 * sale-time window, exchange counts and freight settings. Prices, sales and totals such as
 * totalExchangeNumber are strings, while totalStock, exchangeCount and the time window fields are
 * numeric, so mixing them takes explicit parsing.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.members.facade.models.MbrLevelModel;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class ShopStoreVo {
    private List<String> bannerImgPaths;

    private String secondPrice;

    private String secondCashPrice;

    /**
     * SysStoreInfoVO declares no fields, so each element carries only Lombok's generated equals,
     * hashCode and toString and no store data.
     */
    private List<SysStoreInfoVO> storeInfoList;

    private String exchangeClubId;

    private List<MbrLevelModel> mbrLevelModelList;

    private Boolean mbrLevelStatus;

    private List<ShopStoreSkuVo> shopStoreSkuVos;

    private ShopVo shopVo;

    private List<ShopClassifyMapVo> classifyMapVos;

    private String shopId;

    private String goodsNo;

    private String goodsName;

    private String price;

    private Integer totalStock;

    private String cashPrice;

    private String priceType;

    private String upperShelfTime;

    private String actualSales;

    private Integer goodsType;

    private String shelf;

    private String classifyId;

    private String videoUrl;

    private String videoPictureUrl;

    private Integer isSaleFlag;

    private Long dayEndTime;

    private Long dayStartTime;

    private Integer saleScheduled;

    private String saleTimeCycle;

    private Integer storeType;

    private String storeLimitList;

    private String hot;

    private String restrictedNum;

    private Integer exchangeStatus;

    private Integer exchangeCount;

    private String distributionMode;

    private String exchangeInstructions;

    private String goodsDetails;

    private Integer templateId;

    private Integer freightType;

    /**
     * BigDecimal, unlike the string prices, so freight can be summed without parsing.
     */
    private BigDecimal defaultFreight;

    private String totalExchangeNumber;

    private String totalSaleQuantity;

    private String allIntegralNumber;

    private String coverImg;

    private Integer isWholeStore;

    private String exchangeClubName;
}
