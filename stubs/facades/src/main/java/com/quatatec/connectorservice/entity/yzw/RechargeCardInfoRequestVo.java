// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.yzw;

import lombok.Data;

@Data
public class RechargeCardInfoRequestVo {
    private Long brandId;
    private String cardNo;
}
