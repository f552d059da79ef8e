// Stands in for the facade of the base payment service (base), which can't be had.
package com.quatatec.base.common.bean;

import lombok.Data;

@Data
public class PayPackageResult {
    private String appid;
    private String nonceStr;
    private String prepayId;
    private String quatatecTradeNo;
    private String sign;
    private String timeStamp;
    private String transactionId;

    private String resultCode;
}
