/*
 * Shows a graphic saved under AppletGraphicServiceRpc, then records its reading twice: first
 * without a session, which is refused with the empty-member message, then as the seeded member.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GraphicControllerTest extends JobTestBase {

    @Test
    void aGraphicIsShownAndItsReadingRecordedForTheSessionsMember() throws Exception {
        String id = String.valueOf(System.nanoTime());
        STAND_IN.save("AppletGraphicServiceRpc", Map.of("graphicId", id, "title", "会员日"));

        // selectById needs no session and answers code 0.
        JSONObject shown = getJson("/graphic/selectById", "graphicId", id);
        assertThat(shown.getInteger("code")).isZero();
        assertThat(shown.getJSONObject("data").getString("title")).isEqualTo("会员日");

        assertThat(postForm("/graphic/record", "graphicId", id).getString("message")).isEqualTo("会员为空");
        assertThat(call(asSeededMember(post("/graphic/record").param("graphicId", id))).getInteger("code")).isZero();
        // The reading record is told apart from the saved graphic by its memberCode. Brand 1001
        // and company 101 are the seeded member's.
        assertThat(STAND_IN.find("AppletGraphicServiceRpc", Map.of("graphicId", id))).filteredOn(r -> r.containsKey("memberCode"))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("memberCode", MEMBER_CODE)
                        .containsEntry("sysBrandId", 1001).containsEntry("sysCompanyId", 101));
    }
}
