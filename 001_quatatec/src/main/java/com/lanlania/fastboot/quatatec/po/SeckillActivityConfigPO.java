package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

import java.util.Date;

/**
 * A seckill (flash sale) activity, shown from its begin to its end time while activityStatus is on.
 */
@Data
public class SeckillActivityConfigPO {

    private Long id;

    private String activityCode;

    private String activityName;

    private Date beginTime;

    private Date endTime;

    private Boolean activityStatus;
}
