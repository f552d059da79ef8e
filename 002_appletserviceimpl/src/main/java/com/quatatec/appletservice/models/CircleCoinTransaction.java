/*
 * Holds a coin transaction. circleCoinTransactionCount is a String while
 * circleCoinTransactionAmount is an Integer, so arithmetic that combines them needs a parse first.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class CircleCoinTransaction {
    private String circleCoinTransactionDate;

    private String circleCoinTransactionType;

    private String circleCoinTransactionCount;

    private Integer circleCoinTransactionAmount;

    private Integer circleCoinTransactionSig;

    private Integer userId;
}
