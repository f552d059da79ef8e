// Stands in for the core service facade's card status codes (core), which can't be had.
package com.quatatec.core.facade.enums;

public enum CardStatusEnum {
    NOT_BIND_CARD(1, "已开卡未绑卡");

    private final Integer code;
    private final String msg;

    CardStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
