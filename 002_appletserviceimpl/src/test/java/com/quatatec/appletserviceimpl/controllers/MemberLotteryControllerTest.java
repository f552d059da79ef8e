/*
 * Checks the lottery endpoints under /memberLottery: the draw page, its rules and ways to earn
 * points, and the draw itself. It also covers the member's wins and one win's detail, the pickup
 * address, an activity's scrolling wins, the points count and scan eligibility. Each test saves
 * answers in STAND_IN under keys named after the remote calls and posts through the lottery helper
 * with a session for a chosen member code. Image names are expected back behind the configured
 * qiniu.domain prefix.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class MemberLotteryControllerTest extends JobTestBase {

    /**
     * The image host prefix from configuration; expected image URLs are built from it so the
     * assertions follow whatever domain the test profile sets.
     */
    @Value("${qiniu.domain}")
    private String imageDomain;

    /**
     * Posts to /memberLottery/<job> with a session for the given member code and adds params read
     * as name, value pairs. An odd count fails with an index error on the last name.
     */
    private JSONObject lottery(String job, String member, String... params) throws Exception {
        var request = asMember(member, post("/memberLottery/" + job));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    /** The draw page lists prizes by type with "no prize" named so and the member's tries left, its rules and ways to earn points; without a session, the re-login answer. */
    @Test
    void showsDrawPageRulesAndWaysToEarn() throws Exception {
        String code = "LT" + System.nanoTime();
        // The type 50 prize, saved first as "none", is expected last and renamed to the fixed
        // no-prize text after the type 1 prize, so both the order and the name come from the
        // controller.
        STAND_IN.save("ActivityPrizeServiceRpc.selectPrizeList", Map.of("activePriceCode", code,
                "activityPO", Map.of("activityRule", "rule.png", "activityRuleType", 2, "shareImg", "share.png", "activityInfo", "Shop to earn", "triesLimit", 3),
                "activityPrizePOList", List.of(Map.of("prizeType", 50, "prizeName", "none"), Map.of("prizeType", 1, "prizeName", "Mug"))));
        STAND_IN.save("ActivityPrizeServiceRpc.residueMemberNumber", Map.of("id", 1, "triesLimit", 3));
        JSONObject page = lottery("luckDraw", code, "activePriceCode", code).getJSONObject("data");
        assertThat(page.getJSONArray("activityPrizePOList").toJavaList(JSONObject.class)).extracting(prize -> prize.getString("prizeName"))
                .containsExactly("Mug", "谢谢惠顾");
        assertThat(page.getJSONObject("activityPO").getString("shareImg")).isEqualTo(imageDomain + "share.png");
        assertThat(page.getJSONObject("activityPO").getInteger("triesLimit")).isEqualTo(3);

        // activityRules returns the rule image name as saved, while activityRulesNew returns it
        // prefixed with the image host; both read the activity saved above.
        assertThat(lottery("activityRules", MEMBER_CODE, "activePriceCode", code).getString("data")).isEqualTo("rule.png");
        assertThat(lottery("activityRulesNew", MEMBER_CODE, "activePriceCode", code).getJSONObject("data").getString("activityRule"))
                .isEqualTo(imageDomain + "rule.png");
        assertThat(lottery("theWayToAcquireIntegral", MEMBER_CODE, "activePriceCode", code).getString("data")).isEqualTo("Shop to earn");
        assertThat(call(post("/memberLottery/activityRules").param("activePriceCode", code)).getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }

    /** A draw, the member's wins (the last 30 at most), one win in detail, the address given for it, and the activity's wins that scroll by. */
    @Test
    void drawsAndListsWinsWithAddress() throws Exception {
        String member = "W" + System.nanoTime();
        STAND_IN.save("ActivityPrizeServiceRpc.executeActivityPrize", Map.of("activePriceCode", "D" + member, "memberCode", member, "prizeName", "Mug"));
        assertThat(lottery("lotteryDoIng", member, "activePriceCode", "D" + member).getJSONObject("data").getString("prizeName")).isEqualTo("Mug");

        // Thirty-one wins are saved so that the list call can show it cuts the result to 30.
        for (int i = 0; i < 31; i++) {
            STAND_IN.save("ActivityPrizeServiceRpc.getPrizeRecordListRpc", Map.of("memberCode", member, "mktActivityPrizeRecordId", i));
        }
        assertThat(lottery("winningRecord", member).getJSONArray("data")).hasSize(30);
        STAND_IN.save("ActivityPrizeServiceRpc.winningRecordDetail", Map.of("memberCode", member, "imageUrl", "mug.png", "entityPriceStatus", 2));
        // entityPriceStatus from the record is expected back as prizeStatus, and the image name
        // gains the host prefix.
        JSONObject detail = lottery("winningRecordDetail", member, "mktActivityPrizeRecordId", "3").getJSONObject("data");
        assertThat(detail.getString("imageUrl")).isEqualTo(imageDomain + "mug.png");
        assertThat(detail.getInteger("prizeStatus")).isEqualTo(2);

        // The posted address and record id reach the ActivityCommonServiceRpc record for this
        // member, with the id read back as the number 3 although it was posted as text.
        lottery("addressLotteryRecord", member, "mktActivityPrizeRecordId", "3", "address", "1 Road");
        assertThat(STAND_IN.find("ActivityCommonServiceRpc", Map.of("memberCode", member))).singleElement()
                .satisfies(address -> assertThat(address).containsEntry("mktActivityPrizeRecordId", 3).containsEntry("address", "1 Road"));
        long activity = System.nanoTime();
        lottery("rotation", member, "mktActivityId", String.valueOf(activity));
        // Nothing from rotation's answer is checked; the recorded calls confirm that the posted
        // activity id was passed to getPrizeRecordListRpc.
        assertThat(standInRecords("ActivityPrizeServiceRpc.getPrizeRecordListRpc:calls", "mktActivityId", activity))
                .extracting(call -> call.get("mktActivityId")).contains(activity);
        // Removes the address record this test produced so that it does not stay in STAND_IN for
        // other tests.
        STAND_IN.remove("ActivityCommonServiceRpc", Map.of("memberCode", member));
    }

    /** The member's points, and whether a scanned activity is open to the member. */
    @Test
    void answersPointsAndScanEligibility() throws Exception {
        String member = "S" + System.nanoTime();
        STAND_IN.save("MemberInfoApiService.getCountIntegralByMemberCode", Map.of("memberCode", member, "countIntegral", 120));
        // The member's total comes from the MemberInfoApiService record and is returned as a plain
        // number in data.
        assertThat(lottery("countIntegral", member).getInteger("data")).isEqualTo(120);

        // A judgeMember answer of 102 for this member and activity makes scanningLottery answer
        // with the out-of-range message and pass 102 through as the data text.
        STAND_IN.save("ActivityServiceRpc.judgeMember", Map.of("memberCode", member, "activityCode", "A1", "member", 102));
        JSONObject scan = lottery("scanningLottery", member, "activePriceCode", "A1");
        assertThat(scan.getString("message")).isEqualTo("会员不在范围内");
        assertThat(scan.getString("data")).isEqualTo("102");
    }
}
