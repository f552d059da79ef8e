package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class CouponDetailResponseBo {
    private Long useBusinessAmount;

    private Boolean back;

    private Integer receiveState;

    private String receiveTime;

    private Boolean give;

    private String wxHeadPortraits;

    private String wxNick;

    private Boolean use;
}
