/*
 * Checks the exchange of CRM points for mall points as the seeded member. The test seeds the
 * brand's exchange rate, the member's balance and the result of a conversion. It then reads the
 * query, detail and confirm endpoints in turn. A second test checks that an amount above the
 * balance is refused, and that a request with an unknown session header is refused.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class IntegralExchangeControllerTest extends JobTestBase {

    /** Whole steps of the brand's rate (100 CRM points give 3 mall points) are exchanged; the rest stays. */
    @Test
    void pointsAreExchangedInWholeStepsOfTheBrandsRate() throws Exception {
        // The rate is 100 CRM points to 3 mall points for company 101 and brand 1001.
        STAND_IN.save("CompanyIntegralApiService.queryYouZanExchangeIntegral",
                Map.of("sysCompanyId", 101, "sysBrandId", 1001, "crmIntegral", 100, "otherIntegral", 3, "description", "100换3"));
        STAND_IN.save("CompanyIntegralApiService.queryMemberIntegral", Map.of("memberCode", MEMBER_CODE, "memberIntegral", 42));
        STAND_IN.save("CompanyIntegralApiService.convertYouZanExchangeIntegral", Map.of("memberCode", MEMBER_CODE,
                "brandId", 1001, "decreaseCrmIntegral", 200, "increaseOtherIntegral", 6, "result", "exchanged"));

        // Query returns the rate's CRM step together with the member's balance of 42.
        JSONObject query = call(asSeededMember(post("/integralExchange/query"))).getJSONObject("data");
        assertThat(query.getInteger("crmIntegral")).isEqualTo(100);
        assertThat(query.getInteger("integralBalance")).isEqualTo(42);

        // 250 points hold two whole steps of 100. So 200 points are deducted and 2 × 3 = 6 mall
        // points are granted, and the remaining 50 stay with the member.
        JSONObject detail = call(asSeededMember(post("/integralExchange/exchangeDetail")).param("exchangeCounts", "250")).getJSONObject("data");
        assertThat(detail.getString("deductCrm")).isEqualTo("200");
        assertThat(detail.getString("youzanCount")).isEqualTo("6");
        assertThat(call(asSeededMember(post("/integralExchange/confirmExchange")).param("exchangeCounts", "250"))
                .getJSONObject("data").getString("result")).isEqualTo("exchanged");
    }

    @Test
    void moreThanTheMembersPointsOrNoSignInIsRefused() throws Exception {
        // 1001 points is more than the member's balance of 42, and the response code is 101.
        assertThat(call(asSeededMember(post("/integralExchange/confirmExchange")).param("exchangeCounts", "1001"))
                .getInteger("code")).isEqualTo(101);
        // A session id with nothing behind it gets code -100, which is how an unsigned caller is
        // refused.
        assertThat(call(post("/integralExchange/query").header("quatatecSessionId", "unknown")).getInteger("code")).isEqualTo(-100);
    }
}
