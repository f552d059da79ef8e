/*
 * Gathers a registration request's inputs as plain Strings: task and activity ids, a code, app id,
 * phone, trace id and user info data.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class AlipayMbrRegisterRequestVo {
    private String oderMemberCode;

    private String mktTaskId;

    private String activityNo;

    private String activityOrdersNo;

    private String code;

    private String appid;

    private String phone;

    private String traceId;

    private String userInfoData;
}
