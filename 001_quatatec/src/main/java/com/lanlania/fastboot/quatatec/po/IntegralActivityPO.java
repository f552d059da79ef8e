package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

import java.util.Date;

/**
 * An integral activity. activityRange 0 means all members, 1 the members carrying autoLabelId; alertType 0 always
 * shows the pop-up image, 1 once a day, 2 once a member.
 */
@Data
public class IntegralActivityPO {

    private Long integralActivityId;

    private Long sysBrandId;

    private Long sysCompanyId;

    private Byte activityRange;

    private Boolean activityStatus;

    private Boolean valid;

    private Long autoLabelId;

    private Date beginTime;

    private Date endTime;

    private String alertImg;

    private Boolean alertStatus;

    private Byte alertType;
}
