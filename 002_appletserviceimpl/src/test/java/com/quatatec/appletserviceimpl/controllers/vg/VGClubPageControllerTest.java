/*
 * Tests the group club page: the member's club card status across the group's brands, a club's VIP
 * privileges by level, and a member's level together with the club's recharge ratio. Brands,
 * members, levels and fitment images are saved as lookup answers, while VIP cards, privileges and
 * recharge ratios are written to tables through jdbc. Each test keys its data on nanoTime so that
 * rows from other runs do not match.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class VGClubPageControllerTest extends JobTestBase {

    /** Each club of the group shows whether the member has joined it, with the member's club card where joined. */
    @Test
    void clubsShowWhetherTheMemberJoined() throws Exception {
        long company = System.nanoTime();
        String member = "VC" + company;
        // The masterCard brand is left out of the club list, which leaves the two other brands as
        // clubs.
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company, "brandName", "集团", "masterCard", true));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 1, "brandName", "云锦", "masterCard", false));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 2, "brandName", "锦集", "masterCard", false));
        // The member has a record in the masterCard brand and one in the first club, under its own
        // member code ending in -1. There is none in the second club.
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member, "brandId", company, "sysCompanyId", company));
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member + "-1", "brandId", company + 1, "sysCompanyId", company));
        STAND_IN.save("FitMentServiceRpc", Map.of("sysBrandId", company + 1, "appClubImg", "yj.png"));

        List<JSONObject> clubs = call(asMember(member, get("/vgClubPage/getMemberClubCardStatus").header("sysCompanyId", company))).getJSONArray("data")
                .toJavaList(JSONObject.class);
        assertThat(clubs).hasSize(2);
        JSONObject joined = clubs.get(0);
        // The club name is the brand name with a fixed suffix added.
        assertThat(joined.getString("clubName")).isEqualTo("云锦俱乐部");
        assertThat(joined.getBoolean("openCardJudge")).isTrue();
        assertThat(joined.getString("childMemberCode")).isEqualTo(member + "-1");
        // The club image comes from the fitment record saved for that brand.
        assertThat(joined.getString("appClubImg")).isEqualTo("yj.png");
        assertThat(joined.getJSONObject("vgSubscribeMsgAuthResponseVo")).isNotNull();
        assertThat(clubs.get(1).getString("clubName")).isEqualTo("锦集俱乐部");
        // The second club has no member record, so openCardJudge is false.
        assertThat(clubs.get(1).getBoolean("openCardJudge")).isFalse();
    }

    /** A club's privileges in their order, at most the asked number; a level's own and lower privileges apart from those of higher levels. */
    @Test
    void privilegesOfAClubAndOfItsLevels() throws Exception {
        long brand = System.nanoTime();
        long silver = brand + 1;
        long gold = brand + 2;
        // levelValue 1 and 2 set the order of the two levels of this brand.
        STAND_IN.save("MemberLevelApiService", Map.of("brandId", brand, "mbrLevelId", silver, "levelValue", 1));
        STAND_IN.save("MemberLevelApiService", Map.of("brandId", brand, "mbrLevelId", gold, "levelValue", 2));
        // grade_id holds the level id, which links each VIP card to a level. Each card id equals
        // its level id.
        jdbc.update("INSERT INTO applet_vip_cart (applet_vip_card_id, sys_brand_id, grade_id, valid) VALUES (?, ?, ?, 1), (?, ?, ?, 1)",
                silver, brand, silver, gold, brand, gold);
        // Gold has privileges 1 (sort 3) and 2 (sort 1). Silver has 1 (sort 2) and 3 (sort 4).
        jdbc.update("INSERT INTO applet_vip_privilege (applet_vip_card_id, applet_vip_privilege_id, privilege_logo, sort, valid) "
                + "VALUES (?, 1, 'parking.png', 3, 1), (?, 2, 'birthday.png', 1, 1), (?, 1, 'parking.png', 2, 1), (?, 3, 'lounge.png', 4, 1)",
                gold, gold, silver, silver);

        // num 1 limits the answer to one privilege. For gold this is privilege 2, which has the
        // lowest sort value, 1.
        JSONArray some = getJson("/vgClubPage/getMemberClubVipPrivilegeByLevel", "sysBrandId", String.valueOf(brand), "levelId", String.valueOf(gold),
                "num", "1").getJSONArray("data");
        assertThat(some).hasSize(1);
        // The returned logo is the stored file name with an image path prefix in front of it.
        assertThat(some.getJSONObject(0).getString("privilegeLogo")).endsWith("/qiniu/birthday.png");

        JSONObject byLevel = getJson("/vgClubPage/getMemberClubAllPrivilegeByLevel", "sysBrandId", String.valueOf(brand), "levelId", String.valueOf(gold))
                .getJSONObject("data");
        // For gold the first list holds ids 1 and 2, and id 1 appears only once even though both
        // levels have it.
        assertThat(byLevel.getJSONArray("downAndNowLevelPrivileges").toJavaList(JSONObject.class)).extracting(p -> p.getLong("appletVipPrivilegeId"))
                .containsExactlyInAnyOrder(1L, 2L);
        // Privilege 3, which only silver has, lands in upLevelPrivileges.
        assertThat(byLevel.getJSONArray("upLevelPrivileges")).hasSize(1);
        assertThat(byLevel.getJSONArray("upLevelPrivileges").getJSONObject(0).getString("privilegeLogo")).endsWith("/qiniu/lounge.png");
    }

    /** The member's level in a club with the club's recharge ratio; a club without a ratio is told so. */
    @Test
    void levelWithTheClubsRechargeRatio() throws Exception {
        long brand = System.nanoTime();
        String member = "VC" + brand;
        // ratio_money 10 and ratio_integral 1 are stored as strings and come back unchanged.
        jdbc.update("INSERT INTO integral_recharge_config (sys_brand_id, ratio_money, ratio_integral, valid) VALUES (?, '10', '1', 1)", brand);
        // The club member record points to a level whose id equals the brand id, and that level is
        // saved on the next line.
        STAND_IN.save("MemberInfoApiService", Map.of("brandId", brand, "sysCompanyId", brand, "groupMemberCode", member, "memberCode", member + "-club", "levelId", brand));
        STAND_IN.save("MemberLevelApiService", Map.of("mbrLevelId", brand, "brandId", brand, "levelName", "金卡"));

        JSONObject level = call(asMember(member, get("/vgClubPage/getLevelRatio").param("sysBrandId", String.valueOf(brand)))).getJSONObject("data");
        assertThat(level.getString("levelName")).isEqualTo("金卡");
        assertThat(level.getString("ratioMoney")).isEqualTo("10");
        assertThat(level.getString("ratioIntegral")).isEqualTo("1");
        // brand + 1 has no integral_recharge_config row, so the answer is the no-ratio message.
        assertThat(call(asMember(member, get("/vgClubPage/getLevelRatio").param("sysBrandId", String.valueOf(brand + 1)))).getString("message"))
                .isEqualTo("此品牌未配置充值比例");
    }
}
