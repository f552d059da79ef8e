/*
 * Carries a single Long id; Lombok @Data generates accessors and equality methods.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletVipCardPrivilegePO {
    private Long id;
}
