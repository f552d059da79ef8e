// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class CouponRecordVO {

    private Long mbrLevelId;
    private List<String> exchangeCodes;
    private String activityType;
    private Integer pageNumber;
    private Integer pageSize;
    private Long brandId;
    private Boolean canConvertCoupon;
    private Boolean hotGoods;
    private Integer exchangePriceType;
    private Long sysCompanyId;
    private String memberCode;
    private Boolean hiddenGoods;
    private Long openCardStoreId;
    private Integer countIntegral;
    private String openId;
    private Long activityId;
    private Long exchangeId;
    private Integer exchangeNum;
    private String exchangeCode;
}
