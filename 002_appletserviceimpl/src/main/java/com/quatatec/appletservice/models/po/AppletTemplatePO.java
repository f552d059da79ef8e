/*
 * Carries a single Long id; Lombok @Data generates its accessors and equality methods.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletTemplatePO {
    private Long id;
}
