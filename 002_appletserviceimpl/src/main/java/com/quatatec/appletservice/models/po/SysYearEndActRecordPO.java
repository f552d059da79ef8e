/*
 * Records one invitation: inviter and invitee names and card numbers, the invitee's opening and
 * service store and guide ids, the brand, a creation time and an Integer record id.
 */
package com.quatatec.appletservice.models.po;

import java.util.Date;

import lombok.Data;

@Data
public class SysYearEndActRecordPO {
    private Long brandId;

    private String inviterName;

    private String inviterCardNo;

    private String inviteeName;

    private String inviteeCardNo;

    private Long inviteeOpenCardStoreId;

    private Long inviteeOpenCardGuideId;

    private Long inviteeServiceGuideId;

    private Long inviteeServiceStoreId;

    private Date createTime;

    private Integer recordId;
}
