/*
 * Holds a payment callback's fields, all as Strings, including fee and end time, so parsing them
 * into numbers or dates is left to readers.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class AlipayCallBackVO {
    private String quatatecMid;

    private String payType;

    private String cryptData;

    private String transactionid;

    private String outTradeNo;

    private String totalFee;

    private String attach;

    private String quatatecTradeNo;

    private String payStatus;

    private String timeEnd;
}
