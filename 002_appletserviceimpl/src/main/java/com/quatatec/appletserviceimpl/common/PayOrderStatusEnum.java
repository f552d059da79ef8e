package com.quatatec.appletserviceimpl.common;

/**
 * Status of a recharge pre-order. The message is the pay status that the payment callback reports.
 */
public enum PayOrderStatusEnum {

    WAIT_PAY(0, "NOTPAY"),
    PAY_SUCCESS(1, "SUCCESS"),
    ;

    private Integer code;

    private String message;

    PayOrderStatusEnum(Integer code, String message) {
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
