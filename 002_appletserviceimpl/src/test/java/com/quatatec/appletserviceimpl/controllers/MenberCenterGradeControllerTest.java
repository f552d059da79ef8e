/*
 * Tests the /memberCardProgram endpoints. The card page combines member, card, level and
 * brand-resource records saved in STAND_IN with card-style and privilege rows that jdbc inserts
 * into applet_vip_cart and applet_vip_privilege. A clubBrandId header switches the lookup to the
 * member's card in that club and refuses clubs the member isn't linked to. The points,
 * point-record paging and level list are checked last. All ids derive from System.nanoTime.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MenberCenterGradeControllerTest extends JobTestBase {

    /** The card page joins the member's card and level with the level's card style and privileges and the brand's code type. */
    @Test
    void memberCardShowsItsLevelStyleAndPrivileges() throws Exception {
        long level = System.nanoTime();
        String member = "GR" + level;
        // The card, level and member-info records share one id for brand and level, so each lookup
        // for this member's level finds them.
        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", member, "brandId", level, "levelId", level, "levelName", "金卡",
                "cardNo", "C" + level, "countIntegral", 320));
        STAND_IN.save("MemberLevelApiService", Map.of("mbrLevelId", level, "brandId", level, "discountMethod", 2));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", member, "brandId", level, "sysCompanyId", level));
        // The M007 record's modularContent "2" is the value the card's codeType must carry.
        STAND_IN.save("AppletResourcesRpc", Map.of("modularCode", "M007", "sysBrandId", level, "modularContent", "2"));
        // With is_img 1 the card_style is an image name. The answer is expected to return it under
        // the image host path, ending in /qiniu/card.png.
        jdbc.update("INSERT INTO applet_vip_cart (applet_vip_card_id, grade_id, is_img, card_style, valid) VALUES (?, ?, 1, 'card.png', 1)", level, level);
        // Three privileges are inserted and the third has valid 0. The answer must list only the
        // two valid ones, each with a host-prefixed logo.
        jdbc.update("INSERT INTO applet_vip_privilege (applet_vip_card_id, applet_vip_privilege_id, privilege_logo, valid) VALUES (?, 1, 'a.png', 1), (?, 2, 'b.png', 1), (?, 3, 'c.png', 0)",
                level, level, level);

        JSONObject card = call(asMember(member, post("/memberCardProgram/queryMemberCardInfo"))).getJSONObject("data");
        assertThat(card.getString("cardNo")).isEqualTo("C" + level);
        // The point count is saved as the number 320 and read back as the string "320".
        assertThat(card.getString("countIntegral")).isEqualTo("320");
        assertThat(card.getInteger("discountMethod")).isEqualTo(2);
        assertThat(card.getString("cardStyle")).endsWith("/qiniu/card.png");
        assertThat(card.getJSONArray("appletVipPrivilegePOList").toJavaList(JSONObject.class))
                .extracting(privilege -> privilege.getString("privilegeLogo")).allMatch(logo -> logo.endsWith("/qiniu/a.png") || logo.endsWith("/qiniu/b.png")).hasSize(2);
        assertThat(card.getString("codeType")).isEqualTo("2");
    }

    /** With a club's brand the card of that club is shown; a club the member hasn't joined is refused. */
    @Test
    void clubCardIsTheMembersCardInThatClub() throws Exception {
        long club = System.nanoTime();
        String member = "GR" + club;
        // Links the member, as a group member code, to member code member + "-club" in brand club.
        // The card is saved under that club code.
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member + "-club", "brandId", club));
        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", member + "-club", "brandId", club, "cardNo", "CLUB" + club, "levelId", club));
        // With is_img 0 the style '#c00' is returned as is, with no image host in front.
        jdbc.update("INSERT INTO applet_vip_cart (applet_vip_card_id, grade_id, is_img, card_style, valid) VALUES (?, ?, 0, '#c00', 1)", club, club);

        // The header names club + 1, for which no link exists. The answer is code 100 with the
        // not-joined message.
        JSONObject refused = call(asMember(member, post("/memberCardProgram/queryMemberCardInfo")).header("clubBrandId", club + 1));
        assertThat(refused.getInteger("code")).isEqualTo(100);
        assertThat(refused.getString("message")).isEqualTo("您还未加入当前俱乐部，请先加入俱乐部");
        JSONObject shown = call(asMember(member, post("/memberCardProgram/queryMemberCardInfo")).header("clubBrandId", club));
        assertThat(shown.getJSONObject("data").getString("cardNo")).isEqualTo("CLUB" + club);
        assertThat(shown.getJSONObject("data").getString("cardStyle")).isEqualTo("#c00");
    }

    /** The member's points and their flow, and the brand's levels. */
    @Test
    void pointsTheirFlowAndTheBrandsLevels() throws Exception {
        long brand = System.nanoTime();
        String member = "GR" + brand;
        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", member, "brandId", brand, "countIntegral", 75));
        STAND_IN.save("MemberCardProgramApiService.queryMemberIntegralRecord", Map.of("memberCode", member, "integral", 50));
        STAND_IN.save("MemberCardProgramApiService.queryMemberIntegralRecord", Map.of("memberCode", member, "integral", 25));
        STAND_IN.save("MemberCardProgramApiService.queryLevelList", Map.of("brandId", brand, "levelName", "银卡", "levelValue", 1));
        STAND_IN.save("MemberCardProgramApiService.queryLevelList", Map.of("brandId", brand, "levelName", "金卡", "levelValue", 2));

        assertThat(call(asMember(member, post("/memberCardProgram/queryMemberIntegral"))).getJSONObject("data").getInteger("countIntegral")).isEqualTo(75);
        // Two point records exist. Page 2 of size 1 gives total 2 and holds only the second
        // record, integral 25.
        JSONObject records = call(asMember(member, post("/memberCardProgram/queryMemberIntegralRecord")).param("pageNum", "2").param("pageSize", "1"))
                .getJSONObject("data");
        assertThat(records.getInteger("total")).isEqualTo(2);
        assertThat(records.getJSONArray("list").getJSONObject(0).getInteger("integral")).isEqualTo(25);
        // The brand's levels come back in the order they were saved.
        assertThat(postForm("/memberCardProgram/queryLevelList", "brandId", String.valueOf(brand), "source", "1").getJSONArray("data")
                .toJavaList(JSONObject.class)).extracting(level -> level.getString("levelName")).containsExactly("银卡", "金卡");
    }
}
