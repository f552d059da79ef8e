/*
 * Carries a merchant id, with Lombok @Data generating its accessors and object methods.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class IntegralConfigPO {
    private Long merchantId;
}
