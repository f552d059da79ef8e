package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class MktActivityPointsLootControllerTest extends JobTestBase {

    private JSONObject loot(String member, String job, Map<String, Object> body) throws Exception {
        return call(asMember(member, post("/mktActivityPointsLoot/" + job))
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** The activities that fit the member, one in detail, joining it, and the member's entries. */
    @Test
    void showsActivityAndLetsMemberJoin() throws Exception {
        String member = "L" + System.nanoTime();
        STAND_IN.save("MktActivityPointsLootServiceRpc.selectFitMbrActivityList", Map.of("memberCode", member, "sysBrandId", 1001, "activityName", "Loot"));
        STAND_IN.save("MktActivityPointsLootServiceRpc.selectActivityDetail", Map.of("mktActivityId", 5, "sysBrandId", 1001, "points", 10));
        STAND_IN.save("MktActivityPointsLootServiceRpc.selectActivityDetail", Map.of("mktActivityId", 6, "sysBrandId", 1001, "points", 20));
        STAND_IN.save("MktActivityPointsLootServiceRpc.participationActivity", Map.of("memberCode", member, "mktActivityId", 6, "activity", "joined"));
        STAND_IN.save("MktActivityPointsLootServiceRpc.selectParticipationActivityRecord", Map.of("memberCode", member, "mktActivityId", 6));

        assertThat(loot(member, "selectFitMbrActivityList", Map.of()).getJSONObject("data").getJSONArray("list").getJSONObject(0)
                .getString("activityName")).isEqualTo("Loot");
        assertThat(loot(member, "selectActivityDetail", Map.of("mktActivityId", 6)).getJSONObject("data").getInteger("points")).isEqualTo(20);
        assertThat(loot(member, "participationActivity", Map.of("mktActivityId", 6)).getString("data")).isEqualTo("joined");
        assertThat(loot(member, "selectParticipationActivityRecord", Map.of()).getJSONObject("data").getInteger("total")).isEqualTo(1);
        assertThat(call(post("/mktActivityPointsLoot/selectActivityDetail").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .getString("message")).isEqualTo("会员为空");
    }

    /** The activity's winners are shown with phones and names masked. */
    @Test
    void masksWinnersPhonesAndNames() throws Exception {
        long activity = System.nanoTime();
        STAND_IN.save("MktActivityPointsLootServiceRpc.selectDrawPrizeRecord", Map.of("mktActivityId", activity, "memberPhone", "13812345678",
                "memberName", "张三丰", "linkmanPhone", "13900001111", "linkmanName", "李四"));
        JSONObject winner = loot(MEMBER_CODE, "selectDrawPrizeRecord", Map.of("mktActivityId", activity)).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0);
        assertThat(winner.getString("memberPhone")).isEqualTo("138****5678");
        assertThat(winner.getString("linkmanPhone")).isEqualTo("139****1111");
        assertThat(winner.getString("memberName")).isEqualTo("张**");
        assertThat(winner.getString("linkmanName")).isEqualTo("李*");
    }

    /** The brand's rules of the game. */
    @Test
    void showsBrandRules() throws Exception {
        STAND_IN.save("SysConfigsServiceRpc", Map.of("sysBrandId", 1001, "configKey", "MJ_POINT_LOOT_RULE_KEY", "configValue", "Ten points a try"));
        assertThat(call(asSeededMember(post("/mktActivityPointsLoot/selectRule"))).getJSONObject("data").getString("configValue"))
                .isEqualTo("Ten points a try");
    }
}
