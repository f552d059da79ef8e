// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class MemberInfoModelVOActivity {

    private String memberCode;
    private Integer payId;
    private Long mbrRechargeExplainId;
    private Long brandId;
    private Long levelId;
    private Long openCardStoreId;
    private Long serviceStoreId;
    private Integer offlineCardStatus;
}
