/*
 * Checks the Goldlion member activity endpoints for the seeded member. The activity list must keep
 * only that member's entries, one activity is read by id, and taking its equity must pass a call
 * downstream. A request without a session gets the re-login message.
 */
package com.quatatec.appletserviceimpl.controllers.goldlion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CusGoldlionMemberActivityControllerTest extends JobTestBase {

    /** The member's equity activities of the brand, one in detail, and taking its equity; without a session, the re-login answer. */
    @Test
    void listsShowsAndTakesEquity() throws Exception {
        // Using nanoTime as the activity id keeps this run's records apart. id + 1 is the other
        // member's activity.
        long id = System.nanoTime();
        STAND_IN.save("CusGoldLionMemberActivityFeign.memberActivityList", Map.of("brandId", 1001, "memberCode", MEMBER_CODE, "cusGoldlionMemberActivityId", id));
        // A second record for member M2 under the same brand proves the list is filtered by
        // member, not only by brand.
        STAND_IN.save("CusGoldLionMemberActivityFeign.memberActivityList", Map.of("brandId", 1001, "memberCode", "M2", "cusGoldlionMemberActivityId", id + 1));
        STAND_IN.save("CusGoldLionMemberActivityFeign.getById", Map.of("cusGoldlionMemberActivityId", id, "activityName", "Gold week"));

        assertThat(call(asSeededMember(post("/goldlionMemberActivity/memberActivityList"))).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(activity -> activity.getLong("cusGoldlionMemberActivityId")).contains(id).doesNotContain(id + 1);
        assertThat(getJson("/goldlionMemberActivity/getById", "cusGoldlionMemberActivityId", String.valueOf(id))
                .getJSONObject("data").getString("activityName")).isEqualTo("Gold week");
        // Success is judged by the message text the controller returns.
        assertThat(call(asSeededMember(post("/goldlionMemberActivity/takeEquity")).param("cusGoldlionMemberActivityId", String.valueOf(id)))
                .getString("message")).isEqualTo("操作成功！");
        // Exactly one takeEquity call with this activity id and the seeded member code must have
        // been recorded.
        assertThat(standInRecords("CusGoldLionMemberActivityFeign.takeEquity:calls", "cusGoldlionMemberActivityId", id, "memberCode", MEMBER_CODE)).hasSize(1);
        // Without asSeededMember there is no session, and the controller answers with the message
        // asking the user to log out and sign in again.
        assertThat(call(post("/goldlionMemberActivity/takeEquity")).getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }
}
