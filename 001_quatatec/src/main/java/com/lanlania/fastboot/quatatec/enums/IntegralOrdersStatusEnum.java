package com.lanlania.fastboot.quatatec.enums;

/**
 * Status of an integral order, as held in IntegralOrders.orderStatus.
 */
public enum IntegralOrdersStatusEnum {

    /**
     * 已发货
     */
    SHIPPED(2, "已发货"),

    /**
     * 已签收
     */
    SIGN(3, "已签收");

    private Integer code;
    private String message;

    IntegralOrdersStatusEnum(Integer code, String message) {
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
