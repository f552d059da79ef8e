/*
 * Holds card id, grade id, reveal, image flag, card style, valid and brand id; Lombok generates
 * accessors.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletVipCartPO {
    private Long appletVipCardId;

    private Long gradeId;

    private Byte reveal;

    private Boolean isImg;

    private String cardStyle;

    private Boolean valid;

    private Long sysBrandId;

    private Long id;
}
