/*
 * Asks whether a member may subscribe for a brand and openId, naming the business parameter, page,
 * function page and button.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SubscribeMsgAuthRequestVO {
    private Long brandId;

    private String openId;

    private String businessParam;

    private String firstPageName;

    private String functionPageName;

    private String activeButtonName;

    private String memberCode;
}
