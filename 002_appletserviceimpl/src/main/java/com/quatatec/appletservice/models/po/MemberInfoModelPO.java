package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class MemberInfoModelPO {
    private Long brandId;

    private Long merchantId;

    private String serviceGuideCode;

    private String serviceStoreCode;

    private String serviceGuideName;

    private Long storeId;

    private Long staffId;
}
