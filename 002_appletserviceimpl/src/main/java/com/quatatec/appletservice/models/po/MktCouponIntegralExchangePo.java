/*
 * Holds an id, exchange code, valid flag and integer sales status, with Lombok @Data accessors.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class MktCouponIntegralExchangePo {
    private Long id;

    private String exchangeCode;

    private Boolean valid;

    private Integer salesStatus;
}
