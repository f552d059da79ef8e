/*
 * Checks the MJ member centre data. The days since card opening are counted inclusively, and the
 * profile task id and points come from the registered TaskProfileServiceRpc answer. The separate
 * days endpoint must agree with the count.
 */
package com.quatatec.appletserviceimpl.controllers.mj;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MjMemberCenterControllerTest extends JobTestBase {

    /** The seeded member opened the card on 2024-01-01 (seed.json); that day counts as the first. */
    @Test
    void theMembersDaysSinceOpeningTheCardAndTheirProfileTask() throws Exception {
        // Counting is inclusive. If today were 2024-01-03, DAYS.between gives 2, plus 1 makes 3.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 1, 1), LocalDate.now()) + 1;
        standIn("TaskProfileServiceRpc", "sysBrandId", 1001, "memberCode", MEMBER_CODE, "serviceStoreId", 5999, "mktTaskId", 88, "points", 20,
                "propertyCode", "mj_task_1");

        JSONObject data = call(asSeededMember(get("/mjMemberCenter/getMemberData"))).getJSONObject("data");
        assertThat(data.getLong("openCardDay")).isEqualTo(days);
        assertThat(data.getLong("profileTaskId")).isEqualTo(88);
        assertThat(data.getInteger("points")).isEqualTo(20);
        // getOenCardDay is a second endpoint that must give the same count as openCardDay.
        assertThat(call(asSeededMember(post("/mjMemberCenter/getOenCardDay"))).getLong("data")).isEqualTo(days);
    }
}
