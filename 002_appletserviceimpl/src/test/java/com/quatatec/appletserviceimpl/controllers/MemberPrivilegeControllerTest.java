/*
 * Checks the privilege endpoints, which build each member level of a brand with its upgrade note,
 * card style and privileges. Levels and their notes come from STAND_IN records, and the card and
 * privileges come from rows inserted through jdbc. The level list is read by GET, and the card's
 * and one privilege's lists by form posts. A request without a brand gets a message and no data.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberPrivilegeControllerTest extends JobTestBase {

    /** Each level of the brand with its upgrade note, its card and the card's valid privileges; a card's and one privilege's lists. */
    @Test
    void levelsCarryTheirCardsPrivileges() throws Exception {
        long brand = System.nanoTime();
        long gold = brand + 1;
        STAND_IN.save("AppletResourcesRpc", Map.of("sysBrandId", brand, "mbrLevelId", brand, "levelName", "银卡", "levelValue", 1));
        STAND_IN.save("AppletResourcesRpc", Map.of("sysBrandId", brand, "mbrLevelId", gold, "levelName", "金卡", "levelValue", 2));
        STAND_IN.save("MemberLevelApiService", Map.of("mbrLevelId", brand, "brandId", brand));
        STAND_IN.save("MemberLevelApiService", Map.of("mbrLevelId", gold, "brandId", brand, "levelRemark", "消费满1000元升级"));
        // Only the gold level gets a card row, keyed by the gold id as both card id and grade id;
        // of its three privileges the third has valid 0.
        jdbc.update("INSERT INTO applet_vip_cart (applet_vip_card_id, sys_brand_id, grade_id, is_img, card_style, valid) VALUES (?, ?, ?, 1, 'gold.png', 1)", gold, brand, gold);
        jdbc.update("INSERT INTO applet_vip_privilege (applet_vip_card_id, applet_vip_privilege_id, privilege_logo, valid) VALUES (?, ?, 'a.png', 1), (?, ?, 'b.png', 1), (?, ?, 'c.png', 0)",
                gold, gold, gold, gold + 1, gold, gold + 2);

        JSONArray levels = getJson("/memberPrivilege/getMemberPrivilege", "sysBrandId", String.valueOf(brand)).getJSONArray("data");
        assertThat(levels).hasSize(2);
        // The silver level has no levelRemark and no card, so it is expected first with an empty
        // upgrade note and no privilege list.
        assertThat(levels.getJSONObject(0).getString("upgradeInfo")).isEmpty();
        assertThat(levels.getJSONObject(0).getJSONArray("appletVipPrivilegePOList")).isNull();
        JSONObject goldCard = levels.getJSONObject(1);
        assertThat(goldCard.getString("levelName")).isEqualTo("金卡");
        assertThat(goldCard.getString("upgradeInfo")).isEqualTo("消费满1000元升级");
        assertThat(goldCard.getString("cardStyle")).endsWith("/qiniu/gold.png");
        // Two privileges, since the one with valid 0 is left out; the card-level post below
        // returns the same two.
        assertThat(goldCard.getJSONArray("appletVipPrivilegePOList")).hasSize(2);

        assertThat(postForm("/memberPrivilege/getMemberPrivilegebyGrder", "appletVipCardId", String.valueOf(gold)).getJSONArray("data")).hasSize(2);
        // The single-privilege post matches by privilege id, so only b.png comes back, prefixed
        // with the image host.
        JSONArray one = postForm("/memberPrivilege/getMemberPrivilegeAll", "appletVipPrivilegeId", String.valueOf(gold + 1)).getJSONArray("data");
        assertThat(one).hasSize(1);
        assertThat(one.getJSONObject(0).getString("privilegeLogo")).endsWith("/qiniu/b.png");
    }

    @Test
    void aMissingBrandIsAnswered() throws Exception {
        // No sysBrandId parameter is sent at all.
        JSONObject answer = getJson("/memberPrivilege/getMemberPrivilege");
        assertThat(answer.getString("message")).isEqualTo("系统升级中，请稍后再试");
        assertThat(answer.get("data")).isNull();
    }
}
