// Stands in for the facade of the fitment service (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.models.vo;

import lombok.Data;

@Data
public class AppletPayVipCardResponseVO {
    private String description;
    private Long gradeId;
    private String slogan;
}
