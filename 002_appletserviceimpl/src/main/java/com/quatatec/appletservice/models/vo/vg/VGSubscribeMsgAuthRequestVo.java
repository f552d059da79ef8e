/*
 * Holds one request's fields, with getters, setters, equals and toString generated by Lombok's
 * @Data, and no logic of its own.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGSubscribeMsgAuthRequestVo {
    private Long brandId;

    private String openId;

    private String busniessParam;

    private String firstPageName;

    private String functionPageName;

    private String activeButtonName;

    private String memberCode;
}
