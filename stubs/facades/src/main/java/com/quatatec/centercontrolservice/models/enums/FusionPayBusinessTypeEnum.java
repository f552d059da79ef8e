// Stands in for the centre-control service facade's fusion-pay platforms (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.enums;

public enum FusionPayBusinessTypeEnum {
    ALIPAY("ALIPAY", "支付宝");

    private final String code;
    private final String msg;

    FusionPayBusinessTypeEnum(String code, String msg) {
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
