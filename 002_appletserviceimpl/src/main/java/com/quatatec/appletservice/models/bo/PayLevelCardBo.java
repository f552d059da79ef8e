/*
 * Lombok data holder for a level's id, slogan, description, status and name.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class PayLevelCardBo {
    private Long mbrLevelId;

    private String slogan;

    private String description;

    private Integer status;

    private String levelName;
}
