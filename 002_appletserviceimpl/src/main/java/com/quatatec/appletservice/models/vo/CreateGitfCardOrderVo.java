/*
 * Holds a gift-card order request: openid and app id, member code, gift card and service card ids,
 * card number, brand, company and an Integer sell price.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class CreateGitfCardOrderVo {
    private String openid;

    private String appId;

    private String memberCode;

    private Long giftCardId;

    private Integer sellPrice;

    private String serviceCardDefinitionId;

    private Long sysBrandId;

    private Long sysCompanyId;

    private String cardNo;
}
