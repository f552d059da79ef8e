/*
 * Lists the channels a member can come from, each with a six-digit code string and a Chinese
 * display label, read through getCode and getMessage.
 */
package com.quatatec.appletserviceimpl.common;

/**
 * Define channel member code
 */
public enum  ChannelMemberCodeEnum {

    /**
     * Codes run in order from 100001 to 100011, and each constant's code is distinct.
     */
    OFFLINE("100001","线下"),
    WX_MINI_MEMBER("100002","微信小程序会员中心"),
    ALIPAY_MINI("100003","支付宝小程序会员中心"),
    TMALL("100004","天猫"),
    WX_ELECTRONIC("100005","微信电子会员卡"),
    WX_MINI_MALL("100006","微商城"),
    MANUAL("100007","手工导入"),
    WEIMOB("100008","微盟商城"),
    EHR("100009","EHR"),
    OTHER("100010","其他"),
    YOUZAN("100011","有赞"),
    ;

    private String code;

    private String message;

    ChannelMemberCodeEnum(String code, String message) {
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
