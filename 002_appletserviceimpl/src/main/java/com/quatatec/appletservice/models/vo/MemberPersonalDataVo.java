/*
 * Holds three values for a member: openCardDay, a profile task id and an integer points total.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class MemberPersonalDataVo {
    private Long openCardDay;

    private Long profileTaskId;

    private Integer points;
}
