// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.hqt;

import lombok.Data;

@Data
public class HqCouponTranRequestVO {
    private Long brandId;
    private String cardNum;
}
