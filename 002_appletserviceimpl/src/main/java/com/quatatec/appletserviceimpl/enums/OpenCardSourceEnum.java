package com.quatatec.appletserviceimpl.enums;

/**
 * The applet a member's session came from, kept in Redis under the session's "source" key.
 */
public enum OpenCardSourceEnum {

    WECHAT("wechat", "微信小程序"),
    ALIPAY("alipay", "支付宝小程序"),
    ;

    private String code;

    private String message;

    OpenCardSourceEnum(String code, String message) {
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
