package com.quatatec.appletserviceimpl.common;

/**
 * @desc 公共字段
 */
public interface CommonFieldConstant {
    /**
     * 请求头里面sessonId
     */
    public static final String REQUEST_HEADER_FIELD_BIZVANESESSIONID = "quatatecSessionId";
    /**
     * 请求头里面UUID
     */
    public static final String REQUEST_HEADER_FIELD_UUID = "UUID";

    /**
     * 请求头里面mktActivityId
     */
    public static final String REQUEST_HEADER_FIELD_MKTACTIVITYID = "mktActivityId";

    //===========================微信电子会员卡-子活动 start========================
    /**
     * 微信会员卡商品名称
     */
    public static final String WX_ELECT_CARD_PRODUCT_NAME = "微信电子会员卡";
    //===========================微信电子会员卡-子活动 end=========================
}
