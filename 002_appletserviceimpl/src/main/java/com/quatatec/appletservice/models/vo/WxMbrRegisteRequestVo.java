/*
 * Registration request from a WeChat client: login code, appid, userInfoData, unionId, openId,
 * session id, company and brand, phone, card id and activate ticket, elect card fields,
 * oderMemberCode, task and activity numbers, and a trace id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class WxMbrRegisteRequestVo {
    private String oderMemberCode;

    private String mktTaskId;

    private String activityNo;

    private String activityOrdersNo;

    private Integer electCardFromWx;

    private Long electCardOpenErrorId;

    private String code;

    private String appid;

    private String userInfoData;

    private String unionId;

    private String quatatecSessionId;

    private Long sysCompanyId;

    private Long sysBrandId;

    private String openId;

    private String cardId;

    private String activateTicket;

    private String electCode;

    private String traceId;

    private String phone;

    private String wxElectCardInfo;
}
