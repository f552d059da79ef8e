/*
 * Request to close a subscription prompt for a brand and openId, naming the page, function page
 * and button involved.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SubscribeMessageCloseRequestVO {
    private Long brandId;

    private String firstPageName;

    private String functionPageName;

    private String activeButtonName;

    private String openId;

    private String businessParam;
}
