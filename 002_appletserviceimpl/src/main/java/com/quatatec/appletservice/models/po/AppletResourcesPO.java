/*
 * Holds modular content, code and type, sort order, brand id and the valid and share-image flags;
 * Lombok generates accessors.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class AppletResourcesPO {
    private String modularContent;

    private Long sysBrandId;

    private String modularCode;

    private Integer sort;

    private Long id;

    private Boolean valid;

    private String modularType;

    private Boolean isShareImg;
}
