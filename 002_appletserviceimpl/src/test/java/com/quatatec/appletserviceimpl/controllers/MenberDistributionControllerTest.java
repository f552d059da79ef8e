/*
 * Tests the /memberDistributionRpc endpoints, which post a JSON body naming a member and answer
 * with what the distribution service records in STAND_IN hold for that member. The first test
 * checks each plain page and the commission rule. The second checks the paged commission lists.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MenberDistributionControllerTest extends JobTestBase {

    /** Each distribution page answers what the distribution service holds for the member asked. */
    @Test
    void answersTheMembersDistributionPages() throws Exception {
        String member = "D" + System.nanoTime();
        for (String job : new String[] {"queryDistribution", "queryExchangeRate", "getChooseFriends", "getSharePosters",
                "commissionExchangeIntegral", "queryMyMember", "queryCommissionIntegral"}) {
            // A decoy record for member + "X" marked "other" is saved first. The answer must carry
            // the asked member's own page value.
            STAND_IN.save("MemberDistributionRpcServiceFeign." + job, Map.of("memberCode", member + "X", "page", "other"));
            STAND_IN.save("MemberDistributionRpcServiceFeign." + job, Map.of("memberCode", member, "page", job));
            assertThat(postJson("/memberDistributionRpc/" + job, Map.of("memberCode", member)).getJSONObject("data").getString("page"))
                    .isEqualTo(job);
        }
        STAND_IN.save("MemberDistributionRpcServiceFeign.queryCommissionRegular", Map.of("memberCode", member, "commissionRegular", "1% of sales"));
        // The lower-case endpoint querycommissionRegular reads queryCommissionRegular, and its
        // data is a bare string rather than an object.
        assertThat(postJson("/memberDistributionRpc/querycommissionRegular", Map.of("memberCode", member)).getString("data")).isEqualTo("1% of sales");
    }

    /** The member's commission exchanges and records come a page at a time. */
    @Test
    void pagesTheMembersCommissionRecords() throws Exception {
        String member = "D" + System.nanoTime();
        for (String job : new String[] {"queryCommissionExchange", "getCommissionRecord"}) {
            for (int i = 1; i <= 3; i++) {
                STAND_IN.save("MemberDistributionRpcServiceFeign." + job, Map.of("memberCode", member, "amount", i));
            }
            // Three records exist. Page 2 of size 2 gives total 3 and holds only the third record,
            // amount 3.
            JSONObject page = postJson("/memberDistributionRpc/" + job, Map.of("memberCode", member, "pageNum", 2, "pageSize", 2)).getJSONObject("data");
            assertThat(page.getInteger("total")).isEqualTo(3);
            assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(record -> record.getInteger("amount")).containsExactly(3);
        }
    }
}
