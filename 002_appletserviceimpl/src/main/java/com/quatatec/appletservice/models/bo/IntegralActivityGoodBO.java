/*
 * Lombok data holder with a single String field.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class IntegralActivityGoodBO {
    private String goodUniqueSign;
}
