/*
 * Lombok data holder for an activity's text, coupon names, time window, points and a BigDecimal
 * multiple.
 */
package com.quatatec.appletservice.models.bo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ActivityAppletBO {
    private String activityInfo;

    private List<String> couponName;

    private Integer activityInfoType;

    /**
     * Lombok getters return this same Date instance, so mutating it changes the holder's state.
     */
    private Date startTime;

    private Date endTime;

    private Integer points;

    private String activityName;

    private Boolean longTerm;

    private Integer mktIntegralType;

    private BigDecimal multiple;
}
