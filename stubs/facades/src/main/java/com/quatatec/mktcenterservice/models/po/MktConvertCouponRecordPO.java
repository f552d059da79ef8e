// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.po;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class MktConvertCouponRecordPO {

    private Long convertCouponRecordId;
    private Integer integralExchangeType;
    private Long couponEntityId;
    private String memberCode;
    private Long sysBrandId;
    private BigDecimal convertTatalCash;
    private String convertCouponRecordCode;
    private String memberName;
    private Date convertTime;
}
