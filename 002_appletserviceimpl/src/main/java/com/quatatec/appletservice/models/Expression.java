/*
 * Pairs a userId with an expressionId, both Integer.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Expression {
    private Integer userId;

    private Integer expressionId;
}
