/*
 * Exercises the golden egg endpoints against ActivityEGServiceRpc seeds in STAND_IN: the game
 * page, a smash and its prize, the member's prize records, a share, and an opened share. Each test
 * keys its seeds by a nanoTime activity id or member code, so they match nothing that other tests
 * save. A relative image path in an answer is expected with the qiniu.domain prefix, while a full
 * url is left as it is. A request without a session gets code -100.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class SmashingGoldenEggsControllerTest extends JobTestBase {

    /**
     * This is the qiniu.domain property; relative image paths in the answers are expected to start
     * with it.
     */
    @Value("${qiniu.domain}")
    private String imageDomain;

    /** The game's page: its images on the image host; a visitor without a session gets the activity type and a re-login code. */
    @Test
    void showsGameWithImagesOnTheImageHost() throws Exception {
        long activity = System.nanoTime();
        // The seed is keyed by method name, so the details lookup finds activity type 3 with four
        // tries. One image is a relative path and the other is already a full url.
        STAND_IN.save("ActivityEGServiceRpc.getMktActivityBO2C", Map.of("mktActivityId", activity, "activityType", 3, "triesLimit", 4,
                "activityDetailImg", "img/a.png", "pageBackground", "https://cdn/b.png"));
        JSONObject game = call(asSeededMember(post("/smashingGoldenEggs/details")).param("mktActivityId", String.valueOf(activity))
                .param("activityType", "3")).getJSONObject("data");
        // The relative path img/a.png comes back with the domain in front of it, while the full
        // url on the next line is left unchanged.
        assertThat(game.getString("activityDetailImg")).isEqualTo(imageDomain + "img/a.png");
        assertThat(game.getString("pageBackground")).isEqualTo("https://cdn/b.png");
        assertThat(game.getInteger("triesLimit")).isEqualTo(4);

        // postForm sends no session, so the page is refused with -100, yet its data still carries
        // activityType 3.
        JSONObject visitor = postForm("/smashingGoldenEggs/details", "mktActivityId", String.valueOf(activity), "activityType", "3");
        assertThat(visitor.getInteger("code")).isEqualTo(-100);
        assertThat(visitor.getJSONObject("data").getInteger("activityType")).isEqualTo(3);
    }

    /** Smashing an egg answers the game's outcome code, or the prize that the game's message names, its image put on the image host; without an activity type it is refused. */
    @Test
    void smashesEggAndAnswersOutcome() throws Exception {
        long activity = System.nanoTime();
        // This outcome carries no message, so the answer's code is the eggFrenzy value itself,
        // here 105.
        STAND_IN.save("ActivityEGServiceRpc.doEggFrenzy", Map.of("mktActivityId", activity, "eggFrenzy", "105"));
        assertThat(call(asSeededMember(post("/smashingGoldenEggs/smashEggs")).param("mktActivityId", String.valueOf(activity))
                .param("activityType", "3")).getInteger("code")).isEqualTo(105);
        // The prize image is uploaded under the name that the prize message points to, before the
        // smash that answers it.
        QiNiuUtil.upload(new ByteArrayInputStream(new byte[] {1, 2}), "prize" + activity + ".png");
        // A second activity id, activity plus one, keeps this seed apart from the 105 outcome
        // above.
        STAND_IN.save("ActivityEGServiceRpc.doEggFrenzy", Map.of("mktActivityId", activity + 1, "eggFrenzy", "106",
                "message", Map.of("imageUrl", "prize" + activity + ".png", "mktActivityPrizeRecordId", "51")));
        JSONObject prize = call(asSeededMember(post("/smashingGoldenEggs/smashEggs")).param("mktActivityId", String.valueOf(activity + 1))
                .param("activityType", "3"));
        assertThat(prize.getInteger("code")).isEqualTo(106);
        // The prize record id passes through unchanged, and awadType is answered as 0.
        assertThat(prize.getJSONObject("data")).containsEntry("mktActivityPrizeRecordId", "51").containsEntry("awadType", "0");
        assertThat(prize.getJSONObject("data").getString("imageUrl")).startsWith(imageDomain);
        // Without activityType the smash is refused with a message that names the field.
        assertThat(call(asSeededMember(post("/smashingGoldenEggs/smashEggs")).param("mktActivityId", String.valueOf(activity)))
                .getString("message")).isEqualTo("activityType为空");
    }

    /** The member's prize records of the game, a share that adds a try for the member and answers the service's counts, and the opened share counted for the game. */
    @Test
    void listsPrizeRecordsAndRecordsShare() throws Exception {
        String member = "E" + System.nanoTime();
        // Three records are seeded: two for the member in activities 77 and 78, and one for
        // another member in 77. Only record 41 matches both the member and the activity.
        STAND_IN.save("ActivityEGServiceRpc.getEGPrizeRecordList", Map.of("memberCode", member, "mktActivityId", 77, "mktActivityPrizeRecordId", 41));
        STAND_IN.save("ActivityEGServiceRpc.getEGPrizeRecordList", Map.of("memberCode", member, "mktActivityId", 78, "mktActivityPrizeRecordId", 43));
        STAND_IN.save("ActivityEGServiceRpc.getEGPrizeRecordList", Map.of("memberCode", member + "X", "mktActivityId", 77, "mktActivityPrizeRecordId", 42));
        assertThat(call(asMember(member, post("/smashingGoldenEggs/records")).param("mktActivityId", "77")).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(record -> record.getLong("mktActivityPrizeRecordId")).containsExactly(41L);

        // The share answers the service's data, here activity 77, and leaves exactly one record
        // for the member.
        assertThat(call(asMember(member, post("/smashingGoldenEggs/share")).param("mktActivityId", "77")).getJSONObject("data")).containsEntry("mktActivityId", 77);
        assertThat(STAND_IN.find("ActivityEGServiceRpc", Map.of("memberCode", member))).singleElement()
                .satisfies(share -> assertThat(share).containsEntry("mktActivityId", 77));
        // The share record is removed so that later lookups of this member start empty.
        STAND_IN.remove("ActivityEGServiceRpc", Map.of("memberCode", member));

        // openShare takes the member code as a request parameter instead of reading it from a
        // session.
        call(post("/smashingGoldenEggs/openShare").param("mktActivityId", "77").param("memberCode", member));
        // Each call to goldenStatisticsData is recorded under the calls key, and exactly one
        // recorded call must match activity 77 and this member.
        assertThat(standInRecords("ActivityGoldenStatisticsServiceRpc.goldenStatisticsData:calls", "mktActivityId", 77, "memberCode", member)).hasSize(1);
    }
}
