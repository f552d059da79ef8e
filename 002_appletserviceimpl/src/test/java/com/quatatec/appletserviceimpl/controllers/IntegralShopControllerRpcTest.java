/*
 * Calls the RPC endpoints that the integral shop offers to other services. These are merchant
 * configuration lookup, order details from either the mall tables or coupon exchange records,
 * publishing paid-order messages, and listing an activity's coupon codes. The tests send JSON
 * bodies or query parameters and check the JSON answers. The paid-order test listens on the
 * integral_payed_order topic through the nested PayedOrders listener.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import com.quatatec.appletserviceimpl.JobTestBase;

/** The integral shop's calls for the maker's other services: configurations, order details, paid-order messages, coupon codes. */
class IntegralShopControllerRpcTest extends JobTestBase {

    @Test
    void merchantConfigurationsMatchTheAskedMerchant() throws Exception {
        // Merchant 1001 has a configuration with isDeliverCheck "0".
        assertThat(configs("{\"merchantId\":1001}")).contains("\"merchantId\":1001", "\"isDeliverCheck\":\"0\"");
        // An unknown merchant gets an empty JSON array rather than an error.
        assertThat(configs("{\"merchantId\":999}")).isEqualTo("[]");
    }

    @Test
    void anOrderDetailComesFromTheMallForItsOrdersAndFromTheCouponExchangesOtherwise() throws Exception {
        // The JFSC prefix plus nanoTime makes an order number that only this run's mall order
        // carries.
        String orderNo = "JFSC" + System.nanoTime();
        int goodsId = insert("integral_goods", "merchant_id", 1001, "goods_no", orderNo, "goods_name", "杯", "shelf", 1);
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", orderNo + "-1", "spec_names", "红");
        // The order points at the goods and SKU inserted just above, so the detail can join goods
        // name, spec names and the paid points.
        insert("integral_orders", "order_no", orderNo, "good_id", goodsId, "good_sku_no", orderNo + "-1", "sale_quantity", 2,
                "sale_integral", 200, "member_card_no", "C10001");
        JSONObject mall = postJson("/integralShopServiceRpc/getOrderDetail", Map.of("orderNo", orderNo)).getJSONObject("data");
        assertThat(mall.getString("goodsName")).isEqualTo("杯");
        assertThat(mall.getString("specNames")).isEqualTo("红");
        assertThat(mall.getInteger("payedIntegral")).isEqualTo(200);
        // No shipping mode was set on the order, and the detail reports 0.
        assertThat(mall.getInteger("shippingMode")).isZero();
        // CR6001 is not a mall order, so its detail comes from coupon exchange record 6001, with
        // goods number 3001 and card C10001.
        JSONObject coupon = postJson("/integralShopServiceRpc/getOrderDetail", Map.of("orderNo", "CR6001")).getJSONObject("data");
        assertThat(coupon.getString("goodsNo")).isEqualTo("3001");
        assertThat(coupon.getString("cardNo")).isEqualTo("C10001");
    }

    @Test
    void aPaidOrderIsAnnouncedOnItsTopic() throws Exception {
        // listen registers the listener before the message is sent, so the message cannot be
        // missed.
        PayedOrders payed = listen(new PayedOrders());
        String orderNo = "JFSC" + System.nanoTime();
        postJson("/integralShopServiceRpc/sendPayedOrderMq", Map.of("orderNo", orderNo, "orderType", 1));
        // Waits up to 10 seconds for the message, then parses its JSON body.
        JSONObject message = JSONObject.parseObject(payed.received.poll(10, TimeUnit.SECONDS));
        assertThat(message.getString("orderNo")).isEqualTo(orderNo);
        assertThat(message.getInteger("orderType")).isEqualTo(1);
        // Without orderType nothing is published; the poll waits one second and gets null.
        postJson("/integralShopServiceRpc/sendPayedOrderMq", Map.of("orderNo", orderNo));
        assertThat(payed.received.poll(1, TimeUnit.SECONDS)).isNull();
    }

    @Test
    void couponCodesOfAnActivityThatHoldsCoupons() throws Exception {
        // Activity 8001 holds coupons, and its codes come back in order.
        assertThat(getJson("/integralShopServiceRpc/getNSActivityCouponCodes", "activityId", "8001", "brandId", BRAND_ID).getJSONArray("data"))
                .containsExactly("NSC1", "NSC2");
        // Activity 8002 holds goods only and is refused with the "pure goods activity" message.
        assertThat(getJson("/integralShopServiceRpc/getNSActivityCouponCodes", "activityId", "8002", "brandId", BRAND_ID).getString("message"))
                .isEqualTo("活动是纯商品活动");
    }

    /**
     * Returns the raw response text, so the empty-list case can be compared as "[]".
     */
    private String configs(String body) throws Exception {
        return mvc.perform(post("/integralShopServiceRpc/getMerchantConfigList").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString();
    }

    /**
     * Binds the Messages queue to the integral_payed_order topic; received is what the test polls.
     */
    @RocketMQMessageListener(topic = "integral_payed_order")
    static class PayedOrders extends Messages {
    }
}
