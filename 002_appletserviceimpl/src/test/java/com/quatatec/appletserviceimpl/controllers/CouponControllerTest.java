/*
 * Checks that activity coupons and a member's receive status are answered from records saved under
 * CouponServiceFeign names, matched on the brand or coupon definition asked.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CouponControllerTest extends JobTestBase {

    /** The brand's activity coupons and a member's receive status come from the coupon service, for the ids asked. */
    @Test
    void answersActivityCouponsAndReceiveStatusAsked() throws Exception {
        long definition = System.nanoTime();
        // The brand 2002 record is saved first, so an answer of A shows the match is made on brand
        // and not on the order records were saved in.
        STAND_IN.save("CouponServiceFeign.activityCoupon", Map.of("sysBrandId", 2002, "couponName", "B"));
        STAND_IN.save("CouponServiceFeign.activityCoupon", Map.of("sysBrandId", 1001, "couponName", "A"));
        assertThat(getJson("/coupon/activityCoupon", "sysBrandId", BRAND_ID, "page", "1", "pageSize", "10")
                .getJSONObject("data").getString("couponName")).isEqualTo("A");

        // The definition+1 record, saved first, has status 2, so an answer of 1 shows the asked
        // definition is the one matched.
        STAND_IN.save("CouponServiceFeign.getCouponReceiveStatus", Map.of("couponDefinitionId", definition + 1, "receiveStatus", 2));
        STAND_IN.save("CouponServiceFeign.getCouponReceiveStatus", Map.of("couponDefinitionId", definition, "receiveStatus", 1));
        assertThat(postJson("/coupon/getCouponReceiveStatus", Map.of("couponDefinitionId", definition, "memberCode", MEMBER_CODE))
                .getJSONObject("data").getInteger("receiveStatus")).isEqualTo(1);
    }
}
