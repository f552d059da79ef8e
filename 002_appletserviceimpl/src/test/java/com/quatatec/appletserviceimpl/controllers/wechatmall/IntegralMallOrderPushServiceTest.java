/*
 * Posts a shipped points-mall order to /IntegralMallOrderPush and checks two effects. The data
 * answered is the orderShip text saved for the order, and exactly one subscription message, found
 * by its linkUrl, carries the order number, card number, goods name and member code.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class IntegralMallOrderPushServiceTest extends JobTestBase {

    /** The shipping notice goes to the message service, and a subscription message with the member's card number. */
    @Test
    void shippedOrderIsPushedToTheMessageService() throws Exception {
        String orderNo = "IO" + System.nanoTime();
        // The order's orderShip text, "sent " plus the order number, is what the endpoint answers
        // as data.
        STAND_IN.save("WechatOrderServiceFeign", Map.of("orderNo", orderNo, "logisticsNo", "SF1", "orderShip", "sent " + orderNo));

        assertThat(postJson("/IntegralMallOrderPush", Map.of("memberCode", MEMBER_CODE, "orderNo", orderNo,
                "logisticsNo", "SF1", "integralGoodName", "保温杯", "linkUrl", "/orders/" + orderNo)).getString("data")).isEqualTo("sent " + orderNo);
        // The linkUrl is unique to this order, so singleElement finds this test's message alone.
        assertThat(STAND_IN.find("WechatAppletSubscirbeMessageServiceFeign.integralOrderSendMessage:calls", Map.of("linkUrl", "/orders/" + orderNo)))
                .singleElement().satisfies(message -> assertThat(String.valueOf(message.get("messageInfo"))).contains(orderNo, "C10001", "保温杯", MEMBER_CODE));
    }
}
