/*
 * Carries a single Integer id; Lombok @Data generates accessors and equality methods.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletNoAuthPage {
    private Integer id;
}
