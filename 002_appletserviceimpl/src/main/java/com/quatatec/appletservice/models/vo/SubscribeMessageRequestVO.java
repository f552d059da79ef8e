package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SubscribeMessageRequestVO {
    private Long brandSceneId;

    private String openId;

    private String businessParam;

    private String memberCode;
}
