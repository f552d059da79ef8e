/*
 * Posts the same subscribe-data query twice for one brand and scene. The first query has no
 * couponCode and must be refused with a message naming couponCode. The second carries couponCode
 * inside the businessParam JSON string and must be offered. The offered answer carries the
 * brandSceneId from the WeChatAppletMessageServiceFeign record saved in STAND_IN for that brand
 * and first page name.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class WeChatAppletMemberCenterControllerTest extends JobTestBase {

    /** A coupon's subscribe prompt is offered with the brand's scene; without a coupon code it is not. */
    @Test
    void couponPromptNeedsTheCouponCode() throws Exception {
        // Taking the brand from nanoTime gives each run its own brand, and the openId built from
        // it differs from earlier runs too.
        long brand = System.nanoTime();
        STAND_IN.save("WeChatAppletMessageServiceFeign", Map.of("brandId", brand, "firstPageName", "FIELD_1", "brandSceneId", 11));
        Map<String, Object> scene = Map.of("brandId", brand, "openId", "o" + brand, "firstPageName", "FIELD_1", "functionPageName", "FIELD_1",
                "activeButtonName", "FIELD_1");

        JSONObject refused = postJson("/weChatAppletMemberCenterServiceRpc/queryBrandWeChatAppletSubscribeDataRedis", scene);
        assertThat(refused.getBoolean("allowSubscribe")).isFalse();
        assertThat(refused.getJSONObject("subscribeInfo").getString("subscribeMsg")).isEqualTo("业务参数:couponCode未填写");

        JSONObject offered = postJson("/weChatAppletMemberCenterServiceRpc/queryBrandWeChatAppletSubscribeDataRedis",
                Map.of("brandId", brand, "openId", "o" + brand, "firstPageName", "FIELD_1", "functionPageName", "FIELD_1",
                        "activeButtonName", "FIELD_1", "businessParam", "{\"couponCode\":\"CP1\"}"));
        // On the offered answer allowSubscribe is read inside subscribeInfo, not at the top level
        // as on the refused one.
        assertThat(offered.getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
        assertThat(offered.getInteger("brandSceneId")).isEqualTo(11);
    }
}
