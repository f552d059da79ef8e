// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.enums;

public enum BusinessTypeEnum {
    RED_PACKET_EXPAND_ACTIVIEY("17", "红包膨胀活动"),
    ACTIVITY_TYPE_ORDER("37", "活动报名");

    private final String code;
    private final String message;

    BusinessTypeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
