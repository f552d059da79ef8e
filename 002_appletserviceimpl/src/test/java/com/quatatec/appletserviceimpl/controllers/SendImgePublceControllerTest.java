/*
 * Drives the image-sending endpoint end to end. The session in Redis names the member and the
 * applet. STAND_IN seeds answer the lookups for the brand's official account, the member's channel
 * info, the guide and any friendship. The test then reads back the messages recorded for that
 * official account. Each call to send derives a new brand from nanoTime, so one call's messages
 * never turn up in another call's lookup.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** The member's guide's card is sent to the member on the brand's official account, unless there is no guide or they are friends. */
class SendImgePublceControllerTest extends JobTestBase {

    /** Sends for a member signed in on an applet of a brand of its own, whose guide is given; answers what reached WeChat. */
    private List<Map<String, Object>> send(Long guide, boolean friends) throws Exception {
        // The nanoTime value is a new brand id for each call. The session id, the member code and
        // both app ids are all derived from it, so repeated calls within one test stay apart.
        long brand = System.nanoTime();
        String session = "send-image-" + brand;
        // The controller reads the member code from the session id with memberCode appended, and
        // the applet's app id from the session id with getAppId in front of it.
        redis.stringSetString(session + "memberCode", "SI" + brand);
        redis.stringSetString("getAppId" + session, "wx-applet-" + brand);
        // The applet's app id leads to the brand, and the brand leads to its official account's
        // appid, which keys both the member lookup and the sent messages.
        STAND_IN.save("WxPublicServiceFeign", Map.of("appId", "wx-applet-" + brand, "sysBrandId", brand));
        STAND_IN.save("WxPublicServiceFeign.getWxPublicBySysBrandId", Map.of("sysBrandId", brand, "appid", "wx-public-" + brand));
        // The map is a HashMap because Map.of rejects null values, and the guide may be null.
        Map<String, Object> member = new HashMap<>(Map.of("sysCompanyId", 101, "wxUnionId", "union-" + brand));
        member.put("serviceGuideId", guide);
        STAND_IN.save("WxChannelInfoApiService", Map.of("memberCode", "SI" + brand, "appId", "wx-public-" + brand,
                "memberInfoModel", member, "wxChannelInfoVo", Map.of("wxOpenId", "open-" + brand)));
        // A friend record between the member's union id and the guide makes the controller skip
        // the send.
        if (friends) {
            STAND_IN.save("WxFriendsApiService", Map.of("unionId", "union-" + brand, "guideId", guide));
        }
        // The endpoint answers code 0 even when nothing is sent, so the outcome is judged only by
        // the messages found for the official account.
        assertThat(call(post("/sendImgePublce/send").header("quatatecSessionId", session)).getInteger("code")).isZero();
        return STAND_IN.find("WxSendMessageFeign", Map.of("publicAppid", "wx-public-" + brand));
    }

    @Test
    void theGuidesCardIsSentAsAnImageToTheMembersOpenIdOnTheBrandsOfficialAccount() throws Exception {
        long guide = System.nanoTime();
        // The guide is a staff member whose staff code maps to the card image url in
        // WxqyStaffCardRpc.
        STAND_IN.save("StaffServiceRpc", Map.of("sysStaffId", guide, "staffCode", "G" + guide, "sysCompanyId", guide));
        STAND_IN.save("WxqyStaffCardRpc", Map.of("staffCode", "G" + guide, "url", "card-" + guide + ".png"));

        assertThat(send(guide, false)).singleElement().satisfies(message -> assertThat(message)
                .containsEntry("msgType", "image").containsEntry("qiniuUrl", "card-" + guide + ".png")
                .hasEntrySatisfying("touser", openId -> assertThat((String) openId).startsWith("open-")));
        // The guide and the member are friends, so nothing is sent.
        assertThat(send(guide, true)).isEmpty();
        // A member without a guide gets nothing.
        assertThat(send(null, false)).isEmpty();
        // A session whose keys hold no member code is answered with code -100.
        assertThat(call(post("/sendImgePublce/send").header("quatatecSessionId", "no-member")).getInteger("code")).isEqualTo(-100);
    }
}
