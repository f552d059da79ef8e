/*
 * Registration request fields: autoJoinClubUUID, task id, oderMemberCode, trace id and session id.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGMbrRegisterRequestVo {
    private String autoJoinClubUUID;

    private String mktTaskId;

    private String oderMemberCode;

    private String traceId;

    private String quatatecSessionId;
}
