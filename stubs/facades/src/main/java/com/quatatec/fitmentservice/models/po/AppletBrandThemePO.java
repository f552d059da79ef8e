// Stands in for the facade of the fitment service (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.models.po;

import lombok.Data;

@Data
public class AppletBrandThemePO {
    private String themeStyle;
}
