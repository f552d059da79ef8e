/*
 * Plain record of one privilege row: a logo string, card and privilege ids, a valid flag and an
 * id, with Lombok @Data supplying accessors, equals, hashCode and toString.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletVipPrivilegePO {
    private String privilegeLogo;

    private Long appletVipPrivilegeId;

    private Long appletVipCardId;

    private Boolean valid;

    private Long id;
}
