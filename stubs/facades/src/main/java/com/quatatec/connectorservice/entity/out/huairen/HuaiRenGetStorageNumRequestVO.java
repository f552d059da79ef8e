// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.out.huairen;

import lombok.Data;

@Data
public class HuaiRenGetStorageNumRequestVO {
    private Long brandId;
    private String offlineCardNo;
}
