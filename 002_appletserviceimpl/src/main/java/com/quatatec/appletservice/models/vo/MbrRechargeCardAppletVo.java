/*
 * Describes a card by its Integer source type, org code, Long id and card number.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class MbrRechargeCardAppletVo {
    private Integer petCardSourceType;

    private String petCardOrgCode;

    private Long petCardId;

    private String petCardNo;
}
