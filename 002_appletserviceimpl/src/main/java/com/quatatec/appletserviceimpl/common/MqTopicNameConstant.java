package com.quatatec.appletserviceimpl.common;

/**
 * mq常量
 */

public class MqTopicNameConstant {
    /**
     * 充值消息（银联支付）mq配置
     */
    public static final String UNION_PAY_TOPIC_NAME = "public_union_pay_recharge_record";
    /**
     * 充值消息（阿里支付）mq配置
     */
    public static final String ALI_PAY_TOPIC_NAME = "public_ali_pay_recharge_record";
    /**
     * 渠道动作中心 - 渠道来源
     */
    public static final String CONTENT_CHANNEL_SOURCE_ACTION = "content_channel_source_action";
    /**
     * 订单支付成功（实物订单、券订单）
     */
    public static final String INTEGRAL_PAYED_ORDER = "integral_payed_order";
}
