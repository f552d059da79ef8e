/*
 * Checks that /payLevelCard/getPayLevelCardShow lists the brand's two paid levels for the seeded
 * member, in a fixed order, with each card's slogan and description. It relies on level rows
 * already present for these tests rather than seeding its own.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class PayLevelCardControllerTest extends JobTestBase {

    /** The brand's paid levels come with their cards' slogans, none bought by a member without a paid level. */
    @Test
    void paidLevelsAreShownWithTheirCards() throws Exception {
        JSONArray levels = call(asSeededMember(post("/payLevelCard/getPayLevelCardShow"))).getJSONObject("data").getJSONArray("payLevelCardBos");
        assertThat(levels).hasSize(2);
        // Level 302 comes first, with status 0 for a member who holds no paid level.
        assertThat(levels.getJSONObject(0)).containsEntry("mbrLevelId", 302).containsEntry("levelName", "Gold Card")
                .containsEntry("slogan", "Gold for a year").containsEntry("status", 0);
        assertThat(levels.getJSONObject(1)).containsEntry("levelName", "Black Card").containsEntry("description", "Private events");
    }
}
