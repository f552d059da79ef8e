/*
 * Serializable summary of one seckill activity: its code and name, the begin and end of its
 * window, and a Boolean status that may be null.
 */
package com.lanlania.fastboot.quatatec.service.seckill.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A seckill activity as shown to members.
 */
@Data
public class SeckillActivitySearchResponseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityCode;

    private String activityName;

    private Date beginTime;

    private Date endTime;

    private Boolean activityStatus;
}
