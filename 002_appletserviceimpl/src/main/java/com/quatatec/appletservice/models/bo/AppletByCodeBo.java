/*
 * Lombok data holder with three String fields.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletByCodeBo {
    private String bizvanekey;

    private String brandLogo;

    private String qiniuUrl;
}
