// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class MktGeneralizePvRecordBo {

    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCode;
    private Long mktGeneralizeChannelId;
    private Long mktGeneralizeId;
    private String traceId;
    private String openId;
    private String unionId;
}
