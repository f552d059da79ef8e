/*
 * Checks the Alipay member centre home page. It inserts a template and a card style for a brand
 * unique to this run, then points the seeded member's session at an Alipay user through Redis. The
 * page must combine the template code, the level's card image on the image host, and Alipay's
 * nickname and avatar in the fields named after WeChat.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AlipayMemberCenterControllerTest extends JobTestBase {

    /** The seeded member's level (3001, seed.json) picks the card style; Alipay's avatar and nickname stand in for WeChat's. */
    @Test
    void theHomePageShowsTheMembersCardWithTheirAlipayProfile() throws Exception {
        // Taking nanoTime modulo 1_000_000_000 gives a per-run brand id below 10^9. The template
        // link and card rows inserted below then belong to this run only.
        long brand = System.nanoTime() % 1_000_000_000;
        jdbc.update("INSERT INTO applet_template (template_code) VALUES ('T001')");
        // The relation row points at the newest template through MAX(id), which is the T001 row
        // just inserted.
        jdbc.update("INSERT INTO applet_brand_template_rel (sys_brand_id, applet_template_id, isok_bottom, valid) "
                + "VALUES (?, (SELECT MAX(id) FROM applet_template), 1, 1)", brand);
        // Removing earlier card rows for grade 3001 leaves only this run's row to match the seeded
        // member's level.
        jdbc.update("DELETE FROM applet_vip_cart WHERE grade_id = 3001");
        jdbc.update("INSERT INTO applet_vip_cart (sys_brand_id, grade_id, is_img, card_style, valid) VALUES (?, 3001, 1, 'card/gold.png', 1)", brand);
        String userId = "2088" + brand;
        standIn("AlipayChannelMembersFeign", "userId", userId, "appid", "ali1", "alipayChannelMembersId", 9,
                "avatar", "https://alipay/avatar.png", "nickname", "Lin on Alipay");

        // The session header is read back from the built request, so the Redis keys below match
        // the session the controller sees. Both keys must be set before the call runs.
        MockHttpServletRequestBuilder request = asSeededMember(post("/alipayMemberCenter/getHomePage")).param("sysBrandId", String.valueOf(brand));
        String session = request.buildRequest(new MockServletContext()).getHeader("quatatecSessionId");
        redis.stringSetString("getUserId" + session, userId);
        redis.stringSetString("getAppId" + session, "ali1");
        JSONObject page = call(request).getJSONObject("data");

        assertThat(page.getString("templateCode")).isEqualTo("T001");
        assertThat(page.getString("memberCode")).isEqualTo(MEMBER_CODE);
        // The stored style card/gold.png comes back with the image host's /qiniu/ prefix.
        assertThat(page.getString("cardStyle")).endsWith("/qiniu/card/gold.png");
        JSONObject card = page.getJSONObject("memberCardLevelModelBo");
        // Fields named for WeChat carry the Alipay nickname and avatar registered for this userId
        // and appid.
        assertThat(card.getString("wxNick")).isEqualTo("Lin on Alipay");
        assertThat(card.getString("wxHeadPortraits")).isEqualTo("https://alipay/avatar.png");
        assertThat(card.getString("levelName")).isEqualTo("Gold");
    }
}
