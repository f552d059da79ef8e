// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.response;

import lombok.Data;

@Data
public class ResponseOpenCardModel {
    private String alipayActivateUrl;
    private Integer cardStatus;
    private Integer code;
    private String memberCode;
    private String message;
    private Long openCardGuideId;
    private Integer operateType;
    private String phone;
}
