package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class MenberCenterMktcenterControllerTest extends JobTestBase {

    @Value("${qiniu.domain}")
    private String imageDomain;

    /** The brand's activities of the kinds the applet shows, with their images on the image host; the member's red dot is cleared. */
    @Test
    void listsShownActivitiesAndClearsRedDot() throws Exception {
        String member = "K" + System.nanoTime();
        long brand = System.nanoTime();
        STAND_IN.save("ActivityServiceRpc.getActivityListVg", Map.of("sysBrandId", brand, "activityType", 2, "activityCode", "A2", "activityDetailImg", "a2.png"));
        STAND_IN.save("ActivityServiceRpc.getActivityListVg", Map.of("sysBrandId", brand, "activityType", 7, "activityCode", "A7"));
        STAND_IN.save("ActivityServiceRpc.getActivityListVg", Map.of("sysBrandId", brand, "activityType", 14, "activityCode", "A14"));
        STAND_IN.save("ActivityServiceRpc.getActivityListVg", Map.of("sysBrandId", brand, "activityType", 23, "activityCode", "A23", "activityDetailImg", "https://cdn/a23.png"));
        STAND_IN.save("BrandServiceRpc", Map.of("sysBrandId", brand, "sysCompanyId", 101));

        JSONObject answer = call(asMember(member, post("/mktcenter/getActivityList")).param("sysCompanyId", COMPANY_ID).param("sysBrandId", String.valueOf(brand)));
        assertThat(answer.getJSONArray("data").toJavaList(JSONObject.class)).extracting(activity -> activity.getString("activityCode") + " " + activity.getString("openPhtoUrl"))
                .containsExactly("A2 " + imageDomain + "a2.png", "A23 https://cdn/a23.png");
        assertThat(STAND_IN.find("ActivityRedPortServiceRpc", Map.of("memberCode", member))).singleElement()
                .satisfies(redDot -> assertThat(redDot).containsEntry("type", 1).containsEntry("sysCompanyId", 101));
        assertThat(call(asMember(member, post("/mktcenter/getActivityList")).param("sysBrandId", String.valueOf(brand))).getString("message"))
                .isEqualTo("系统升级中，请稍后再试");
    }

    /** Each kind of activity's page: a rich text on the image host, the activity's name and the names of its coupons. */
    @Test
    void showsActivityPagesWithCouponNames() throws Exception {
        String code = "AC" + System.nanoTime();
        Map<String, Object> activity = Map.of("activityCode", code, "activityVO", Map.of("activityInfo", "info.html", "activityInfoType", 1, "activityName", "Upgrade"),
                "couponEntityAndDefinitionVOList", List.of(Map.of("couponDefinitionPO", Map.of("couponName", "10 off")), Map.of("couponDefinitionPO", Map.of("couponName", "Gift"))));
        for (String[] job : new String[][] {{"selectActivityUpgradesById", "selectActivityUpgradesById"}, {"selectActivityOrderById", "selectActivityOrderById2C"},
                {"selectActivityBabyBirthdayById", "selectActivityBabyBirthdayById"}, {"selectActivityFirstOrderById", "selectActivityFirstOrderById"}}) {
            STAND_IN.save("ActivityServiceRpc." + job[1], activity);
            JSONObject page = postForm("/mktcenter/" + job[0], "activityCode", code).getJSONObject("data");
            assertThat(page.getString("activityInfo")).isEqualTo(imageDomain + "info.html");
            assertThat(page.getString("activityName")).isEqualTo("Upgrade");
            assertThat(page.getJSONArray("couponName")).containsExactly("10 off", "Gift");
        }
        STAND_IN.save("ActivityServiceRpc.selectActivityRegisterById", activity);
        assertThat(postForm("/mktcenter/selectActivityRegisterById", "activityCode", code).getJSONObject("data").getJSONObject("activityVO")
                .getString("activityName")).isEqualTo("Upgrade");
    }

    /** Whether the member is in an activity and in a brand; an activity the applet left undefined has no member. */
    @Test
    void checksMembershipOfActivityAndBrand() throws Exception {
        String member = "K" + System.nanoTime();
        STAND_IN.save("ActivityServiceRpc.checkNowActivityIsHaveMember", Map.of("mktActivityId", 31, "memberCode", member, "isHaveMember", true));
        STAND_IN.save("ActivityServiceRpc.checkNowBrandIsHaveMember", Map.of("sysBrandId", 1001, "memberCode", member, "isHaveMember", true));
        assertThat(call(asMember(member, post("/mktcenter/checkNowActivityIsHaveMember")).param("mktActivityId", "31")).getJSONObject("data")
                .getBoolean("isHaveMember")).isTrue();
        assertThat(call(asMember(member, post("/mktcenter/checkNowActivityIsHaveMember")).param("mktActivityId", "undefined")).getJSONObject("data")
                .getBoolean("isHaveMember")).isFalse();
        assertThat(call(asMember(member, post("/mktcenter/checkNowBrandIsHaveMember")).param("sysBrandId", BRAND_ID)).getJSONObject("data")
                .getBoolean("isHaveMember")).isTrue();
    }
}
