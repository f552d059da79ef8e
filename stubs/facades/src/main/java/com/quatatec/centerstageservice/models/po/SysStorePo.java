// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysStorePo {
    private String distributorName;
    private Long storeId;
    private String storeName;
    private Long sysCompanyId;
    private Long sysStoreId;
    private String sysStoreOfflineCode;
    private String sysStoreOnlineCode;
}
