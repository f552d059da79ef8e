/*
 * Holds Redis key prefixes; the card product prefix ends with a colon so an identifier can be
 * appended.
 */
package com.quatatec.appletserviceimpl.constant;

public interface RedisConstant {

    //===========================微信电子会员卡-子活动 start========================
    /**
     * 微信会员卡产品REDIS key前缀
     */
    public static final String WX_ELECT_CARD_PRODUCT = "wxElectCardProduct:";
    //===========================微信电子会员卡-子活动 end=========================

}
