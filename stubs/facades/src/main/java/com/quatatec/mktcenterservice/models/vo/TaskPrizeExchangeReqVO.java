// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class TaskPrizeExchangeReqVO {
    private Long id;
    private String memberCode;
}
