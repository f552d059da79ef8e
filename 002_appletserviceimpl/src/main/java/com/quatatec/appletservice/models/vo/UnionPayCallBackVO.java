/*
 * Payment callback fields kept as strings: attach, quatatecMid, cryptData, the trade and
 * transaction numbers, total fee, pay status and end time.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class UnionPayCallBackVO {
    private String attach;

    private String quatatecMid;

    private String cryptData;

    private String outTradeNo;

    private String totalFee;

    private String transactionid;

    private String quatatecTradeNo;

    private String payStatus;

    private String timeEnd;
}
