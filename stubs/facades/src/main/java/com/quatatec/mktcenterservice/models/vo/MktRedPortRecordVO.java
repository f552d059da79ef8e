// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class MktRedPortRecordVO {

    private Integer type;
    private Long sysBrandId;
    private String memberCode;
    private Long sysCompanyId;
    private Long mktActivityId;
    private Long serviceStoreId;
}
