// Stands in for the Alipay service facade's account types (alipayfacade), which can't be had.
package com.quatatec.alipayfacade.models.enums;

public enum AlipayPublicTypeEnum {
    MINI("2", "小程序");

    private final String code;
    private final String msg;

    AlipayPublicTypeEnum(String code, String msg) {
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
