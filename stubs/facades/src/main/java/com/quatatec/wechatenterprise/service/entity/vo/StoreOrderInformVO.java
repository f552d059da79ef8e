// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had.
package com.quatatec.wechatenterprise.service.entity.vo;

import lombok.Data;

@Data
public class StoreOrderInformVO {
    private String memberName;
    private String memberPhone;
    private String orderDate;
    private String orderNo;
    private String storeName;
    private Long sysBrandId;
    private Long sysCompanyId;
    private Long sysStoreId;
    private String sysStoreOfflineCode;
}
