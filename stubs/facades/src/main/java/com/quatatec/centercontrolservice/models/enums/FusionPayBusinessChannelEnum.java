// Stands in for the centre-control service facade's fusion-pay business channels (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.enums;

public enum FusionPayBusinessChannelEnum {
    RECHARGE("RECHARGE", "储值充值");

    private final String code;
    private final String msg;

    FusionPayBusinessChannelEnum(String code, String msg) {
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
