/*
 * Carries an activity id, an image string and a Byte alert type, with @Data accessors.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ActivityImgQueryResponseVO {
    private Byte alertType;

    private Long activityId;

    private String img;
}
