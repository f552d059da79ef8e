// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo.vg.subscribe;

import lombok.Data;

@Data
public class IntegralOrderSendMessageVO {
    private String FIELD_INTEGRAL_GOOD_NAME;
    private String FIELD_INTEGRAL_LOGISTICS_COMPANY;
    private String FIELD_INTEGRAL_LOGISTICS_NO;
    private String FIELD_INTEGRAL_ORDER_NO;
    private String FIELD_MEMBER_CODE;
    private String FIELD_TEXT;
    private String memberCode;
}
