// Stands in for the message base service's response codes (messagebase), which can't be had.
package com.quatatec.messagebase.common.constants;

public enum SysResponseEnum {
    SUCCESS(0, "操作成功");

    private final int code;
    private final String message;

    SysResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
