/*
 * Lists the prefixes for generated order numbers, one per order kind, each with a name, the prefix
 * text, a description and the channel it belongs to. The three stored-value card kinds share the
 * CHUZHI_CARD channel but each uses a different prefix.
 */
package com.quatatec.appletserviceimpl.enums;

/**
 *  订单号生成前缀
 *
 */
public enum OrderNoGeneratePrefixEnum {

    CHUZHI_CARD_ONLINE_OLD("CHUZHI_CARD_ONLINE_OLD","PAY","储值卡","CHUZHI_CARD"),
    CHUZHI_CARD_ONLINE_NEW("CHUZHI_CARD_ONLINE_NEW","PA","储值卡","CHUZHI_CARD"),
    CHUZHI_CARD_OTHER("CHUZHI_CARD_OTHER","RE","储值卡","CHUZHI_CARD"),

    SERVICE_GIFT("SERVICE_GIFT","SG","礼品卡","GIFT_CARD"),

    INTEGRAL_RECHARGE("INTEGRAL_RECHARGE","JHJF","锦鸿积分充值","INTEGRAL_RECHARGE");

    private String  name;
    /**
     * Holds the prefix text, such as PA or SG.
     */
    private String  sufixValue;
    private String  desc;
    private String  fromChannel;

    OrderNoGeneratePrefixEnum(String name, String sufixValue, String desc,String fromChannel) {
        this.name = name;
        this.sufixValue = sufixValue;
        this.desc = desc;
        this.fromChannel = fromChannel;
    }

    public String getName() {
        return name;
    }

    public String getSufixValue() {
        return sufixValue;
    }

    public String getDesc() {
        return desc;
    }

    public String getFromChannel() {
        return fromChannel;
    }
}
