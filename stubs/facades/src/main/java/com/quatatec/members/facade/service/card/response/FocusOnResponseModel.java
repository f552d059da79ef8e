// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.response;

import lombok.Data;

@Data
public class FocusOnResponseModel {
    private Integer cardStatus;
    private String memberCode;
    private String cardNo;
    private Long levelId;
    private String levelName;
    private Integer countIntegral;
    private String wxNick;
    private String wxHeadPortraits;
}
