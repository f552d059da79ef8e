// Stands in for the centre-control service facade's fusion-pay channels (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.enums;

public enum FusionPayChannelEnum {
    MERCHANTS("MERCHANTS", "商户"),
    PROVIDERS("PROVIDERS", "服务商"),
    UNIONPAY("UNIONPAY", "银联");

    private final String code;
    private final String msg;

    FusionPayChannelEnum(String code, String msg) {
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
