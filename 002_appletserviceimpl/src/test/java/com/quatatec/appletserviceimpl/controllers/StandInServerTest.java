/*
 * Binds a gift card for the seeded member, then pages through that member's cards and finds the
 * bound card among them. Both requests are answered from STAND_IN seed data.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Jobs that read and write the maker's services, answered by the stand-in server from its seed. */
class StandInServerTest extends JobTestBase {

    @Test
    void aBoundGiftCardIsListedAmongTheMembersCards() throws Exception {
        // The UUID suffix gives the card a number that is new on every run.
        String cardNo = "MJ" + UUID.randomUUID();
        JSONObject bound = call(asSeededMember(post("/mjGiftCard/bindGiftCard").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("cardNo", cardNo, "password", "1234")))));
        assertThat(bound.getInteger("code")).isEqualTo(0);

        // The first page holds up to 50 cards, and the new card number must be among them.
        JSONObject page = call(asSeededMember(post("/mjGiftCard/selectPage").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pageNum\":1,\"pageSize\":50}"))).getJSONObject("data");
        assertThat(page.getJSONArray("list").stream().map(card -> ((JSONObject) card).getString("cardNo"))).contains(cardNo);
        // The seeded member's code is M10001, and the first listed card must belong to that
        // member.
        assertThat(page.getJSONArray("list").getJSONObject(0).getString("memberCode")).isEqualTo("M10001");
    }
}
