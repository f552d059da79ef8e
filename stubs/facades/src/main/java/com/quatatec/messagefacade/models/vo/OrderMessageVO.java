// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo;

import lombok.Data;

@Data
public class OrderMessageVO {
    private String memberCode;
    private String fieldText;
    private String integralGoodName;
    private String orderNo;
    private String logisticsCompanyName;
    private String logisticsNo;
    private String linkUrl;
}
