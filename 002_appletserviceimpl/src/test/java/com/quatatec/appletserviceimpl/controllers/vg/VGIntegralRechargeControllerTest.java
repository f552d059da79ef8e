/*
 * Checks the points recharge endpoints through MockMvc. A record is looked up by order number, and
 * data comes back only for the member and brand that own it. The points for an amount are also
 * calculated. Both endpoints answer the re-login message when called without a session.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class VGIntegralRechargeControllerTest extends JobTestBase {

    /** A points recharge record is found by its order number among the member's own within their brand; the points of an amount are asked for the signed-in member. */
    @Test
    void recordByOrderNoAndPointsOfAnAmount() throws Exception {
        String orderNo = "JHJF" + System.nanoTime();
        // This record belongs to MEMBER_CODE in brand 1001. The next one, orderNo plus "X", has no
        // member and is in brand 2002, so the seeded member gets data for the first one alone.
        STAND_IN.save("VGIntegralRechargeRecordApiService", Map.of("orderNo", orderNo, "memberCode", MEMBER_CODE, "sysBrandId", 1001, "status", "PAID", "point", "600"));
        STAND_IN.save("VGIntegralRechargeRecordApiService", Map.of("orderNo", orderNo + "X", "sysBrandId", 2002, "status", "PAID"));
        assertThat(call(asSeededMember(get("/vgIntegralRecharge/queryRecordByOrderNo").param("orderNo", orderNo))).getJSONObject("data"))
                .containsEntry("status", "PAID").containsEntry("point", "600");
        // The record exists, but its brand and member differ from the caller's, so data is null.
        assertThat(call(asSeededMember(get("/vgIntegralRecharge/queryRecordByOrderNo").param("orderNo", orderNo + "X"))).get("data")).isNull();
        // A second member in the same brand 1001 also gets null for the first order number, so the
        // lookup matches on the member as well as the brand.
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", "M2" + orderNo, "brandId", 1001, "sysCompanyId", 101));
        assertThat(call(asMember("M2" + orderNo, get("/vgIntegralRecharge/queryRecordByOrderNo").param("orderNo", orderNo))).get("data")).isNull();
        assertThat(getJson("/vgIntegralRecharge/queryRecordByOrderNo", "orderNo", orderNo).getString("message")).isEqualTo("系统已升级，请退出后重新登录");
        assertThat(getJson("/vgIntegralRecharge/calculationAmount", "sysBrandId", BRAND_ID, "amount", "60").getString("message"))
                .isEqualTo("系统已升级，请退出后重新登录");
        // With a session, the same calculation answers code 0.
        assertThat(call(asSeededMember(get("/vgIntegralRecharge/calculationAmount").param("sysBrandId", BRAND_ID).param("amount", "60")))
                .getInteger("code")).isZero();
    }
}
