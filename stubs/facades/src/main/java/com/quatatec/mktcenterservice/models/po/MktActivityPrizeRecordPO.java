// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.po;

import lombok.Data;

@Data
public class MktActivityPrizeRecordPO {

    private Long mktActivityPrizeRecordId;
    private Long sysBrandId;
    private String physicalExtractionType;
    private String memberCode;
    private Long mktActivityId;
    private String prizeName;
    private String linkmanName;
    private String linkmanPhone;
    private String address;
}
