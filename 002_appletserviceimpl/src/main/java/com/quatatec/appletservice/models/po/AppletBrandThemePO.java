/*
 * Lombok data holder for a brand's theme style, validity flag and ids.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletBrandThemePO {
    private String themeStyle;

    private Boolean valid;

    private Long sysBrandId;

    private Long id;
}
