/*
 * Checks that /NewWechatMallCoupon answers a gift bag by its bizId, with its two coupon
 * definitions, and a single coupon definition by its couponId.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class NewWechatMallCouponServiceTest extends JobTestBase {

    @Test
    void aGiftBagAndACouponDefinitionAreShown() throws Exception {
        long id = System.nanoTime();
        // The gift bag and the coupon share one clock id, used as bizId, couponId and brand.
        STAND_IN.save("TaskServiceForWXRpc", Map.of("couponEntityId", id, "brandId", id, "couponDefinitionPOList",
                List.of(Map.of("couponName", "满100减10"), Map.of("couponName", "9折"))));
        STAND_IN.save("CouponDefinitionServiceFeign", Map.of("couponId", id, "sysBrandId", id, "couponName", "满100减10", "money", 10));

        assertThat(getJson("/NewWechatMallCoupon/getGiftBag", "bizId", String.valueOf(id))
                .getJSONObject("data").getJSONArray("couponDefinitionPOList")).hasSize(2);
        assertThat(getJson("/NewWechatMallCoupon/getCouponDefinition", "couponId", String.valueOf(id))
                .getJSONObject("data").getString("couponName")).isEqualTo("满100减10");
    }
}
