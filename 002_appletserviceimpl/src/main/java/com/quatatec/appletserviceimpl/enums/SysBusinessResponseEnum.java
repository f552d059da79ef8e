/*
 * Business response codes in the 4000 range, each with the message shown to the user. 4001 and
 * 4002 refuse an exchange because of member level or item conditions, and 4000 marks a custom
 * message.
 */
package com.quatatec.appletserviceimpl.enums;

public enum SysBusinessResponseEnum {
    BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED(4001, "很抱歉，您未达到商品兑换会员等级要求，请先升级后再进行兑换哦~"),
    BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED(4002, "很抱歉，您不满足本商品的兑换条件，详情可咨询在线客服"),
    CUSTOM_RESPONSE(4000,"自定义提示code");

    private int code;
    private String message;

    SysBusinessResponseEnum(int code, String message){
        this.code=code;
        this.message=message;
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
