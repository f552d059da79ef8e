/*
 * Checks that the member growth endpoints answer for the member named by the request's session. A
 * record saved under the MemberGrowthApiService key for one member code, brand and company is
 * found with that member's session but not with another member's, and an unknown session id gets
 * code -100.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberGrowthControllerTest extends JobTestBase {

    /** The growth page and its records are asked for the signed-in member of the session's brand and company. */
    @Test
    void growthIsTheSessionMembers() throws Exception {
        String member = "GW" + System.nanoTime();
        STAND_IN.save("MemberGrowthApiService", Map.of("memberCode", member, "brandId", BRAND_ID, "sysCompanyId", COMPANY_ID));

        assertThat(call(asMember(member, post("/memberGrowth/queryMemberGrowthShow"))).getJSONObject("data")).isNotNull();
        assertThat(call(asMember(member, post("/memberGrowth/queryMemberSelectRecord"))).getJSONObject("data")).isNotNull();
        // Appending "-other" gives a member with the same brand and company but no saved record,
        // so a null data field shows the lookup goes by the session's member code.
        assertThat(call(asMember(member + "-other", post("/memberGrowth/queryMemberGrowthShow"))).get("data")).isNull();
        assertThat(call(post("/memberGrowth/queryMemberGrowthShow").header("quatatecSessionId", "no-session")).getInteger("code")).isEqualTo(-100);
    }
}
