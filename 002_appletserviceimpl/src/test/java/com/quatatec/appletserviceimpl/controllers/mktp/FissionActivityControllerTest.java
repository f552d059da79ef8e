package com.quatatec.appletserviceimpl.controllers.mktp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;

class FissionActivityControllerTest extends JobTestBase {

    @Value("${qiniu.domain}")
    private String imageDomain;

    private JSONObject fission(String member, String job, Map<String, Object> body) throws Exception {
        return call(asMember(member, post("/fissionActivity/" + job)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** The activity's page shows the member's WeChat name and head and each step's award image on the image host. */
    @Test
    void showsActivityWithMemberAndAwardImages() throws Exception {
        String member = "F" + System.nanoTime();
        STAND_IN.save("FissionActivityServiceRpc.selectActivityDetail", Map.of("activityCode", "FA" + member, "activityName", "Bring a friend",
                "memberActivityStepVOList", List.of(Map.of("awardImageUrl", "step1.png"), Map.of("awardImageUrl", "https://cdn/step2.png"))));
        STAND_IN.save("AppletServiceFeign.queryMemberIncludeCommon", Map.of("sysBrandId", 1001, "memberCode", member, "wxNick", "Fi", "wxHeadPortraits", "head.png"));
        JSONObject activity = fission(member, "selectActivityDetail", Map.of("activityCode", "FA" + member)).getJSONObject("data");
        assertThat(activity.getString("activityName")).isEqualTo("Bring a friend");
        assertThat(activity.getString("wxNick")).isEqualTo("Fi");
        assertThat(activity.getString("wxHeadPortraits")).isEqualTo(imageDomain + "head.png");
        assertThat(activity.getJSONArray("memberActivityStepVOList").toJavaList(JSONObject.class)).extracting(step -> step.getString("awardImageUrl"))
                .containsExactly(imageDomain + "step1.png", "https://cdn/step2.png");
    }

    /** Inviting, the member's invitations, receiving an award and a staff live code come from the marketing centre for the member. */
    @Test
    void invitesAndRewardsTheMember() throws Exception {
        String member = "F" + System.nanoTime();
        for (String job : new String[] {"inviteNow", "customerActivityInviteNow", "getInvitationRecord"}) {
            STAND_IN.save("FissionActivityServiceRpc." + job, Map.of("memberCode", member, "activityCode", "FA", "answer", job));
            assertThat(fission(member, job, Map.of("activityCode", "FA")).getJSONObject("data").getString("answer")).isEqualTo(job);
        }
        fission(member, "receiveAward", Map.of("activityCode", "FA"));
        assertThat(STAND_IN.find("FissionActivityServiceRpc", Map.of("memberCode", member))).singleElement()
                .satisfies(award -> assertThat(award).containsEntry("activityCode", "FA").containsEntry("sysBrandId", 1001));
        STAND_IN.save("FissionActivityServiceRpc.getLiveCodeInfoById", Map.of("staffLiveCodeId", 61, "qrCodeUrl", "live.png"));
        assertThat(getJson("/fissionActivity/getLiveCodeInfoById", "staffLiveCodeId", "61").getJSONObject("data").getString("qrCodeUrl")).isEqualTo("live.png");
    }

    /** An activity's rules are kept for a minute once read; without an activity code they are refused. */
    @Test
    void keepsRulesOnceRead() throws Exception {
        String code = "FR" + System.nanoTime();
        Map<String, Object> rule = STAND_IN.save("FissionActivityServiceRpc.getActivityRuleByCode", Map.of("activityCode", code, "rule", "Invite three"));
        assertThat(fission(MEMBER_CODE, "getActivityRuleByCode", Map.of("activityCode", code)).getJSONObject("data").getString("rule")).isEqualTo("Invite three");
        rule.put("rule", "Invite five");
        assertThat(fission(MEMBER_CODE, "getActivityRuleByCode", Map.of("activityCode", code)).getJSONObject("data").getString("rule")).isEqualTo("Invite three");
        assertThat(fission(MEMBER_CODE, "getActivityRuleByCode", Map.of()).getString("message")).isEqualTo("活动编号为空");
    }
}
