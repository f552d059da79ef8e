// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

@Data
public class PaymentPasswordRequestVO {
    private Long brandId;
    private String erpId;
    private String offlineCardNo;
    private String paymentPassword;
    private String petCard;
}
