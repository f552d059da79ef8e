/*
 * Lombok data holder with a single Long id.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletBrandTemplateRelPO {
    private Long id;
}
