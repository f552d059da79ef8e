/*
 * Checks the member case endpoints against two case records saved under CusMembersCaseServiceFeign
 * for one member, brand and phone: the list answers both in the order saved, and the detail looked
 * up by phone answers the first.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CusMemberCaseControllerTest extends JobTestBase {

    /** A member's cases in a brand, and one case's detail by the patient's phone. */
    @Test
    void casesOfAMemberAndOneCasesDetail() throws Exception {
        String member = "CS" + System.nanoTime();
        // The phone holds the run's unique member code, so the lookup by phone matches only this
        // run's records.
        STAND_IN.save("CusMembersCaseServiceFeign", Map.of("memberCode", member, "brandId", BRAND_ID, "phone", member, "diagnosis", "龋齿"));
        STAND_IN.save("CusMembersCaseServiceFeign", Map.of("memberCode", member, "brandId", BRAND_ID, "phone", member, "diagnosis", "牙龈炎"));

        assertThat(getJson("/memberCaseApi/queryCaseList", "memberCode", member, "brandId", BRAND_ID).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(record -> record.getString("diagnosis")).containsExactly("龋齿", "牙龈炎");
        assertThat(getJson("/memberCaseApi/queryCaseDetail", "phone", member).getJSONObject("data").getString("diagnosis")).isEqualTo("龋齿");
    }
}
