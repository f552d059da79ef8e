/*
 * Checks fitment endpoints against two data sources: records saved into STAND_IN under a service
 * key before the call, and the seeded member from seed.json, reached through asSeededMember or
 * MEMBER_CODE and BRAND_ID. Session-bound answers are compared with anonymous getJson calls to
 * show what depends on the session.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** The brand's introduction, the member's Nordic coins, and the member card's properties. */
class FitmentControllerTest extends JobTestBase {

    /**
     * Built per test instance, and JUnit makes a new instance for each test method by default, so
     * each test gets its own brand id.
     */
    private final String brand = String.valueOf(System.nanoTime());

    @Test
    void theBrandIntroductionComesWithTheSubscribeStateOnlyInASession() throws Exception {
        STAND_IN.save("FitMentServiceRpc", Map.of("sysBrandId", brand, "pop", false, "appClubImg", "club-" + brand + ".png"));

        // With the seeded member's session the answer carries subscribe info that allows
        // subscribing. Without a session the same image comes back, but that part is null.
        JSONObject data = call(asSeededMember(get("/fitment/selectBrandIntroduce").param("sysBrandId", brand))).getJSONObject("data");
        assertThat(data.getString("appClubImg")).isEqualTo("club-" + brand + ".png");
        assertThat(data.getJSONObject("vgSubscribeMsgAuthResponseVo").getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
        JSONObject anonymous = getJson("/fitment/selectBrandIntroduce", "sysBrandId", brand).getJSONObject("data");
        assertThat(anonymous.getString("appClubImg")).isEqualTo("club-" + brand + ".png");
        assertThat(anonymous.get("vgSubscribeMsgAuthResponseVo")).isNull();
    }

    /** seed.json holds the seeded member's coins and three records of them in the member's company. */
    @Test
    void theMembersCoinsAndTheirRecordsAreAskedForInTheMembersCompany() throws Exception {
        // This record is under company 102. Because the answer holds only seed.json's three
        // records, records outside the member's company don't show.
        STAND_IN.save("EuCurrencyApiService.queryEuCurrencyRecord", Map.of("brandId", BRAND_ID, "memberCode", MEMBER_CODE,
                "sysCompanyId", 102, "changeValue", 99));
        JSONObject data = postForm("/fitment/northOuBiRecord", "memberCode", MEMBER_CODE, "brandId", BRAND_ID,
                "pageNum", "1", "pageSize", "2").getJSONObject("data");
        assertThat(data.getJSONObject("currency").getInteger("euCurrency")).isEqualTo(25);
        assertThat(data.getJSONObject("pages").getInteger("total")).isEqualTo(3);
        assertThat(data.getJSONObject("pages").getJSONArray("list")).extracting(row -> ((JSONObject) row).getInteger("changeValue"))
                .containsExactly(10, 20);
    }

    /** seed.json holds the seeded member's card: integral 120, a blank number, gender 3 (undisclosed). */
    @Test
    void theCardShowsBlankNumbersAsZeroAndAnUndisclosedGenderAsEmpty() throws Exception {
        JSONArray shown = call(asSeededMember(get("/fitment/getBaseAndExtendPropertyValueVipCardStyle").param("brandId", BRAND_ID)))
                .getJSONArray("data");
        // The order follows the card's properties: integral 120, the blank number shown as 0, and
        // gender 3 shown as empty.
        assertThat(shown).extracting(row -> ((JSONObject) row).getString("propertyValue")).containsExactly("120", "0", "");
    }

    @Test
    void theOfflineIntegralNeedsACardNumberAndComesFromTheMembersService() throws Exception {
        // Without memberCardNo the request is refused with a message naming that field.
        assertThat(getJson("/fitment/getMiniProgramPropertyIntegralFromOffline", "brandId", brand, "memberCode", "FT" + brand)
                .getString("message")).isEqualTo("memberCardNo 不能为空");

        STAND_IN.save("WxAppletApiService", Map.of("brandId", brand, "memberCardNo", "C" + brand, "memberCode", "FT" + brand, "integral", 480));
        assertThat(getJson("/fitment/getMiniProgramPropertyIntegralFromOffline", "brandId", brand, "memberCardNo", "C" + brand,
                "memberCode", "FT" + brand).getJSONObject("data").getInteger("integral")).isEqualTo(480);
    }
}
