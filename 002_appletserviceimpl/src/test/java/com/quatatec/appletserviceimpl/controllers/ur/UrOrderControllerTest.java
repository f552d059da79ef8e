/*
 * Asks for order records while naming another member in the body, and checks that the page counts
 * and lists only the seeded member's orders.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UrOrderControllerTest extends JobTestBase {

    /** The records asked for are the signed-in member's, whatever the body names. */
    @Test
    void orderRecordsAreTheSignedInMembers() throws Exception {
        String other = "M-UR-" + System.nanoTime();
        STAND_IN.save("UrOrderApiService", Map.of("memberCode", MEMBER_CODE, "brandId", 1001, "sysCompanyId", 101, "orderNo", 5));
        STAND_IN.save("UrOrderApiService", Map.of("memberCode", MEMBER_CODE, "brandId", 1001, "sysCompanyId", 101, "orderNo", 7));
        STAND_IN.save("UrOrderApiService", Map.of("memberCode", other, "brandId", 1001, "sysCompanyId", 101, "orderNo", 9));

        JSONObject page = call(asSeededMember(post("/ur/orderQuery/getUrOrderRecord")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"memberCode\":\"" + other + "\",\"pageNum\":2,\"pageSize\":1}")).getJSONObject("data");
        // total 2 counts order numbers 5 and 7 of the seeded member and leaves out order 9 of the
        // other member.
        assertThat(page.getInteger("total")).isEqualTo(2);
        // Page 2 with one record per page holds order 7, the second of the two in saved order.
        assertThat(page.getJSONArray("list").getJSONObject(0).getInteger("orderNo")).isEqualTo(7);
        // Through postJson with an empty body the same endpoint answers with code -100.
        assertThat(postJson("/ur/orderQuery/getUrOrderRecord", Map.of()).getInteger("code")).isEqualTo(-100);
    }
}
