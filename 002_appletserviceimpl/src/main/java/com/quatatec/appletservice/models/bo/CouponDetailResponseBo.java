/*
 * Lombok data holder for one coupon's details. It carries state flags, a holder's WeChat profile,
 * amounts and a validity window.
 */
package com.quatatec.appletservice.models.bo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class CouponDetailResponseBo {
    /**
     * Long, while money and discount below are BigDecimal.
     */
    private Long useBusinessAmount;

    private Boolean back;

    private Integer receiveState;

    /**
     * receiveTime is a String, while validDateStart and validDateEnd are Date.
     */
    private String receiveTime;

    private Boolean give;

    private String wxHeadPortraits;

    private String wxNick;

    private Boolean use;

    private String couponName;

    private BigDecimal money;

    private BigDecimal discount;

    private String couponStatus;

    private Date validDateStart;

    private Date validDateEnd;

    private String memberCode;

    private Integer sendType;
}
