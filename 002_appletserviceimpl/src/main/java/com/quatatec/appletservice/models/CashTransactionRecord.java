/*
 * Holds one cash transaction. The amount is a primitive double, so it defaults to 0.0 rather than
 * null. It also has string date, type and order fields and Integer sig, userId and count fields.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class CashTransactionRecord {
    private double cashTransactionRecordAmount;

    private String cashTransactionRecordDate;

    private Integer cashTransactionRecordSig;

    private String cashTransactionRecordType;

    private Integer userId;

    private Integer cashTransactionRecordCount;

    private String cashTransactionRecordOrde;
}
