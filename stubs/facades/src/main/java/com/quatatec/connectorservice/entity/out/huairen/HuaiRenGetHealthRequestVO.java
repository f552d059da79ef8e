// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.out.huairen;

import lombok.Data;

@Data
public class HuaiRenGetHealthRequestVO {
    private Long brandId;
    private String checkType;
    private String insiderid;
    private String queryNum;
    private String startRecord;
}
