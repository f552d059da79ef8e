// Stands in for the centre-control service facade's fusion-pay methods (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.enums;

public enum FusionPayTypeEnum {
    ALIPAY("ALIPAY", "支付宝"),
    WXPAY("WXPAY", "微信支付");

    private final String code;
    private final String msg;

    FusionPayTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
