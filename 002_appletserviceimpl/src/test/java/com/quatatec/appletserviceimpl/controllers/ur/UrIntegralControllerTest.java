/*
 * Asks for integral records while naming another member in the body, and checks that the page
 * holds only the seeded member's two records.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UrIntegralControllerTest extends JobTestBase {

    /** The records asked for are the signed-in member's, whatever the body names. */
    @Test
    void integralRecordsAreTheSignedInMembers() throws Exception {
        String other = "M-UR-" + System.nanoTime();
        STAND_IN.save("UrIntegralApiService", Map.of("memberCode", MEMBER_CODE, "brandId", 1001, "sysCompanyId", 101, "integral", 5));
        STAND_IN.save("UrIntegralApiService", Map.of("memberCode", MEMBER_CODE, "brandId", 1001, "sysCompanyId", 101, "integral", 7));
        STAND_IN.save("UrIntegralApiService", Map.of("memberCode", other, "brandId", 1001, "sysCompanyId", 101, "integral", 9));

        JSONObject page = call(asSeededMember(post("/ur/integralQuery/getUrIntegralRecord")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"memberCode\":\"" + other + "\",\"pageNum\":2,\"pageSize\":1}")).getJSONObject("data");
        // total 2 counts the seeded member's records with integral 5 and 7 and leaves out the
        // other member's 9.
        assertThat(page.getInteger("total")).isEqualTo(2);
        // Page 2 with page size 1 is the second of the two records, integral 7, so the records
        // keep the order in which they were saved.
        assertThat(page.getJSONArray("list").getJSONObject(0).getInteger("integral")).isEqualTo(7);
        // The same endpoint reached through postJson with an empty body answers with code -100.
        assertThat(postJson("/ur/integralQuery/getUrIntegralRecord", Map.of()).getInteger("code")).isEqualTo(-100);
    }
}
