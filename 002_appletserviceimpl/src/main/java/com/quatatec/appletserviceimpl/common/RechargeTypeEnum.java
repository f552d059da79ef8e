package com.quatatec.appletserviceimpl.common;

/**
 * Recharge type of a member recharge record (0 member, 2, 3 and 4 are set elsewhere as plain numbers).
 */
public enum RechargeTypeEnum {

    WECHAT_PAY(0, "微信支付"),
    ALI_PAY(5, "支付宝支付"),
    UNION_PAY(6, "银联支付"),
    ;

    private Integer code;

    private String message;

    RechargeTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
