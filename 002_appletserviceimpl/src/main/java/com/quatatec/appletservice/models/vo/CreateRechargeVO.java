/*
 * Holds a recharge request: signature, openid, app and user ids, member code, money, give money
 * and points as Strings, brand, activity and explanation ids, card type, and stored card, style
 * and service card codes. Amounts arrive as text, so parsing them is left to callers.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class CreateRechargeVO {
    private String sign;

    private String openid;

    private String appId;

    private String memberCode;

    private String userId;

    private String money;

    private String giveMoney;

    private Long sysBrandId;

    private String activityId;

    private String remake;

    private Long mbrRechargeExplainId;

    private Long cardType;

    private String storedCardCode;

    private String name;

    private String cardStyleCode;

    private String point;

    private String serviceCardDefinitionId;
}
