/*
 * Holds a path, a scene string and a brand id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class IntegralQRCodeRequestVO {
    private String path;

    private String scene;

    private Long sysBrandId;
}
