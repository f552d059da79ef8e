/*
 * Drives the coupon transfer endpoints through MockMvc as the seeded member. The test seeds a
 * giver, a coupon owned by the seeded member and that member's WeChat profile through STAND_IN. It
 * then claims the coupon three times, reads the received-coupon page and sends one request with a
 * blank coupon code. The three claims depend on each other and must keep their order: the claim
 * without oldMemberCode is refused, the claim with the giver succeeds, and the repeat claim is
 * refused.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class IncreaseByTransferringControllerTest extends JobTestBase {

    /** A coupon handed on by another member is received once, also after a claim that failed; its page then shows who holds it and since when. */
    @Test
    void aTransferredCouponIsReceivedOnceAndShownAsReceived() throws Exception {
        // The nanoTime suffix gives each run a coupon code no earlier run has claimed, so the
        // first claim with the giver can succeed.
        String coupon = "CP" + System.nanoTime();
        // The giver's code is built from the coupon code, so it is unique per run as well.
        String giver = "MG" + coupon;
        STAND_IN.save("MembersAdvancedSearchApiService", Map.of("groupMemberCode", giver, "memberCode", giver, "brandId", 1001, "sysCompanyId", 101));
        // The definition's minConsume of 100 is what the page later reports as useBusinessAmount.
        STAND_IN.save("CouponQueryServiceFeign", Map.of("couponCode", coupon, "memberCode", MEMBER_CODE, "couponEntityPO", Map.of("sendType", 1,
                "couponStatus", "10", "couponName", "满100减10", "give", false, "isUse", false, "memberCode", MEMBER_CODE), "couponDefinitionPO", Map.of("minConsume", 100)));
        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", MEMBER_CODE), Map.of("wxNick", "Lin", "wxHeadPortraits", "head.png"));

        // A claim that fails its checks leaves the coupon free to be claimed.
        assertThat(call(transfer("/increaseByTransferring/transfer", coupon)).getString("message")).isEqualTo("转赠方会员信息有误");
        // A successful claim answers with the receiving member's code in data.
        JSONObject received = call(transfer("/increaseByTransferring/transfer", coupon).param("oldMemberCode", giver));
        assertThat(received.getString("data")).as(received.toJSONString()).isEqualTo(MEMBER_CODE);
        assertThat(call(transfer("/increaseByTransferring/transfer", coupon).param("oldMemberCode", giver)).getString("message"))
                .isEqualTo("非常抱歉此券已被人领取");

        // The page is read after the successful claim, so receiveState 1 and a non-blank
        // receiveTime come from that claim.
        JSONObject page = call(transfer("/increaseByTransferring/getIncreaseByTransferring", coupon).param("transferMemberCode", giver)
                .param("transferDate", "2026-01-02 03:04:05")).getJSONObject("data");
        assertThat(page.getInteger("receiveState")).isEqualTo(1);
        assertThat(page.getString("receiveTime")).isNotBlank();
        assertThat(page.getString("wxNick")).isEqualTo("Lin");
        assertThat(page.getLong("useBusinessAmount")).isEqualTo(100);
        assertThat(page.getString("couponName")).isEqualTo("满100减10");

        // An empty couponCode is refused with the "coupon number must not be empty" message.
        assertThat(call(transfer("/increaseByTransferring/increaseInSecurities", "")).getString("message")).isEqualTo("券号不能为空");
    }

    /**
     * Each request made here carries the coupon code, COMPANY_ID and BRAND_ID and is signed in as
     * the seeded member.
     */
    private MockHttpServletRequestBuilder transfer(String path, String coupon) {
        return asSeededMember(post(path)).param("couponCode", coupon).param("couponSysCompanyId", COMPANY_ID).param("couponSysBrandId", BRAND_ID);
    }
}
