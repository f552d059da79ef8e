/*
 * Request carrying an integer status and a member level id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class WxPayLevelCardRechargeRequestVO {
    private Integer status;

    private Long mbrLevelId;
}
