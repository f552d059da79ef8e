/*
 * Lombok data holder for an activity's Long id, code, text, image URL and type.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletActivtyBo {
    private Long mktActivityId;

    private String activityCode;

    private String activityInfo;

    private String openPhtoUrl;

    private Integer activityType;
}
