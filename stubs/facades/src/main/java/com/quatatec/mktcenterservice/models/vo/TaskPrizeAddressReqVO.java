// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class TaskPrizeAddressReqVO {
    private Long id;
    private String memberCode;
    private String linkmanName;
    private String linkmanPhone;
    private String address;
}
