/*
 * Lombok data holder with three String fields.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletResourcesBo {
    private String show;

    private String startModularContent;

    private String endModularContent;
}
