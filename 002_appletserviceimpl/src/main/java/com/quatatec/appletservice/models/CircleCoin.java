/*
 * Holds an Integer circleCoinCount with its userId and circleCoinId.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class CircleCoin {
    private Integer circleCoinCount;

    private Integer userId;

    private Integer circleCoinId;
}
