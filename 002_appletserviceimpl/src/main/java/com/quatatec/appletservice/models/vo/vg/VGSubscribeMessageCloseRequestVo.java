/*
 * Request to close a subscription prompt for a brand and openId, naming the page, function page,
 * button and busniessParam.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGSubscribeMessageCloseRequestVo {
    private Long brandId;

    private String firstPageName;

    private String functionPageName;

    private String activeButtonName;

    private String openId;

    private String busniessParam;
}
