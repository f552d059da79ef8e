package com.quatatec.appletserviceimpl.channel.action.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class ChannelActionControllerTest extends JobTestBase {

    /** Takes the channel events that the application sends, in place of the marketing centre. */
    @RocketMQMessageListener(topic = "content_channel_source_action")
    static class ChannelEvents extends Messages {
    }

    /** A shipped order that a channel's content led to sends the exchange event once and answers success, not again when signed; an order from no channel sends none. */
    @Test
    void shippedChannelOrderSendsExchangeEvent() throws Exception {
        ChannelEvents events = listen(new ChannelEvents());
        String order = "O" + System.nanoTime();
        redis.stringSetString("channel_action:-" + MEMBER_CODE + "-" + order, "77");
        postJson("/channel/sendChannelActionExchangeMessageByIntegralOrders", Map.of("orderNo", order + "X", "orderStatus", 2, "memberCode", MEMBER_CODE));
        // The caller is told the call went through, so it does not send it again.
        assertThat(postJson("/channel/sendChannelActionExchangeMessageByIntegralOrders", Map.of("orderNo", order, "orderStatus", 2, "memberCode", MEMBER_CODE))
                .getInteger("code")).isZero();

        JSONObject event = JSON.parseObject(events.received.poll(5, TimeUnit.SECONDS));
        assertThat(event.getLong("sourceId")).isEqualTo(77L);
        assertThat(event.getInteger("actionType")).isEqualTo(2);
        assertThat(event.getString("extend_3")).isEqualTo(order);
        postJson("/channel/sendChannelActionExchangeMessageByIntegralOrders", Map.of("orderNo", order, "orderStatus", 3, "memberCode", MEMBER_CODE));
        assertThat(events.received.poll(1, TimeUnit.SECONDS)).isNull();
    }
}
