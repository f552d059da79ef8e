/*
 * Holds a Double amountCount with Integer userId and amountId. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Amount {
    private Double amountCount;

    private Integer userId;

    private Integer amountId;
}
