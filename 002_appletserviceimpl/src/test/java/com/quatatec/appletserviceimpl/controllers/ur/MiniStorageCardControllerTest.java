/*
 * Reads the seeded member's stored-value card and its records, changes its password, and checks
 * that a request without a member is refused. The saved answers carry the seeded member's code,
 * brand 1001 and company 101, which the requests never send.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class MiniStorageCardControllerTest extends JobTestBase {

    /** The signed-in member's stored-value card, its records in the member's brand, and a new card password for that member. */
    @Test
    void membersStorageCardRecordsAndPassword() throws Exception {
        String cardNo = "S" + System.nanoTime();
        STAND_IN.save("MiniStorageCardServiceFeign.queryMiniStorage", Map.of("memberCode", MEMBER_CODE, "cardNo", cardNo));
        STAND_IN.save("MiniStorageCardServiceFeign.queryRecordList", Map.of("memberCode", MEMBER_CODE, "brandId", 1001, "sysCompanyId", 101, "cardNo", cardNo, "amount", 20));
        assertThat(call(asSeededMember(post("/ur/storageCard/queryMiniStorage"))).getJSONObject("data")).containsEntry("cardNo", cardNo);
        // Only cardNo is posted. The record with amount 20 is found under the brand and company
        // saved with it.
        assertThat(call(asSeededMember(post("/ur/storageCard/queryRecordList").contentType(MediaType.APPLICATION_JSON).content("{\"cardNo\":\"" + cardNo + "\"}")))
                .getJSONArray("data").getJSONObject(0)).containsEntry("amount", 20);
        // Only cardNo and password are posted. The memberCode in the record that was passed on
        // comes from the session.
        call(asSeededMember(post("/ur/storageCard/changePassword").contentType(MediaType.APPLICATION_JSON).content("{\"cardNo\":\"" + cardNo + "\",\"password\":\"8642\"}")));
        assertThat(STAND_IN.find("MiniStorageCardServiceFeign", Map.of("cardNo", cardNo)).get(0)).containsEntry("memberCode", MEMBER_CODE).containsEntry("password", "8642");
        // Without a member session the answer code is -100.
        assertThat(call(post("/ur/storageCard/queryMiniStorage")).getInteger("code")).isEqualTo(-100);
    }
}
