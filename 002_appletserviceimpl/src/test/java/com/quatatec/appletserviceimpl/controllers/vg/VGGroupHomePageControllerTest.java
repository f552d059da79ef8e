/*
 * Drives the group home-page endpoints through MockMvc and checks the JSON they answer: the popup,
 * the group coupon count and the floating task icon. Each test builds its member codes and brand
 * ids from System.nanoTime(), which keeps its records apart from other tests' records. It seeds
 * what the endpoint reads with STAND_IN.save or jdbc, calls the endpoint with asMember, and reads
 * the data field of the answer.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class VGGroupHomePageControllerTest extends JobTestBase {

    /**
     * Saves two VGMemberInfoRpcService records that share one groupMemberCode. The first is in
     * brand club - 1 under the member's own code, and the second is in brand club under the code
     * with "-1" appended. For example, member GH5 and club 100 give GH5 in brand 99 and GH5-1 in
     * brand 100.
     */
    private void groupAndClubCard(String member, long club) {
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member, "brandId", club - 1));
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member + "-1", "brandId", club));
    }

    /** The home popup is the questionnaire for a member it waits for, else the introduction of the member's only club. */
    @Test
    void popupIsTheQuestionnaireOrTheClubsIntroduction() throws Exception {
        // One clock value serves as the club's brand id and as the suffix of both member codes.
        long club = System.nanoTime();
        String member = "GH" + club;
        String asked = "GQ" + club;
        groupAndClubCard(member, club);
        groupAndClubCard(asked, club);
        STAND_IN.save("FitMentServiceRpc", Map.of("sysBrandId", club, "appClubImg", "club.png"));
        // The asked member gets a questionnaire row of type 'A' and the plain member gets none, so
        // the two calls below take the two branches of the popup.
        jdbc.update("INSERT INTO member_questionnaire_temp (card_no, type) VALUES (?, 'A')", asked);

        // Without a waiting questionnaire, data is an array, and its first entry carries the
        // appClubImg saved for brand club.
        assertThat(call(asMember(member, get("/vgGroupHomePage/getPopupForMemberCode"))).getJSONArray("data").getJSONObject(0).getString("appClubImg"))
                .isEqualTo("club.png");
        JSONObject popup = call(asMember(asked, get("/vgGroupHomePage/getPopupForMemberCode"))).getJSONObject("data");
        assertThat(popup.getBoolean("popupJudge")).isTrue();
        // The popup's URL parameters hold the card number first and the questionnaire type second,
        // and containsExactly checks that order.
        assertThat(popup.getJSONArray("urlParamVOS").toJavaList(JSONObject.class)).extracting(p -> p.getString("value")).containsExactly(asked, "A");
    }

    /** The member's coupons across the group; without a session they aren't asked for. */
    @Test
    void groupCoupons() throws Exception {
        String member = "GH" + System.nanoTime();
        // The coupon record is keyed by member code, and the count of 3 comes back unchanged in
        // data.couponCount.
        STAND_IN.save("CouponQueryServiceFeign.vgGetMemberCoupons", Map.of("memberCode", member, "couponCount", 3));
        assertThat(call(asMember(member, get("/vgGroupHomePage/getMembersGroupCouponsCount"))).getJSONObject("data").getInteger("couponCount")).isEqualTo(3);
        // getJson sends no member session, so the endpoint answers the re-login message instead of
        // asking for coupons.
        assertThat(getJson("/vgGroupHomePage/getMembersGroupCouponsCount").getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }

    /** The floating icon shows once the member finished the brand's tasks; a brand without tasks shows none. */
    @Test
    void floatingIconFollowsTheBrandsTasks() throws Exception {
        long brand = System.nanoTime();
        String member = "GH" + brand;
        // The task is saved for this brand only, so the second call below, for brand + 1, finds no
        // task.
        STAND_IN.save("TaskServiceRpc.getTaskByTaskType", Map.of("brandId", brand, "mktTaskId", brand));
        STAND_IN.save("TaskServiceRpc.checkMemberFinishedTasks", Map.of("memberCode", member));

        // The brandId goes in a JSON body, not a parameter, so the content type must be set.
        assertThat(call(asMember(member, post("/vgGroupHomePage/checkTaskFinished")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"brandId\":" + brand + "}")).getJSONObject("data").getBoolean("floatingIconShownJudge")).isTrue();
        assertThat(call(asMember(member, post("/vgGroupHomePage/checkTaskFinished")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"brandId\":" + (brand + 1) + "}")).getJSONObject("data").getBoolean("floatingIconShownJudge")).isFalse();
    }
}
