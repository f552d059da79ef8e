/*
 * Exercises the first red-packet endpoints. Each test builds a member code and activity id from
 * System.nanoTime, so each run has its own values. It registers with STAND_IN the answers the
 * member and ActivityRedPacketServiceRpc calls should give, then calls an endpoint as that member
 * and checks how the controller reshapes those answers. The state helper sets the
 * doIfActivityRedPacket result per activity and type, and head-image paths come back prefixed with
 * the configured image domain.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class RedEnvelopesExpandConrtollerTest extends JobTestBase {

    /**
     * The domain the controller joins to stored head-image paths; expected URLs are built from it,
     * e.g. imageDomain + "x.png".
     */
    @Value("${qiniu.domain}")
    private String imageDomain;

    /**
     * Posts to /redEnvelopesExpand/<job> as the given member with mktActivityId as the only
     * parameter, and answers the parsed body.
     */
    private JSONObject packet(String job, String member, long activity) throws Exception {
        return call(asMember(member, post("/redEnvelopesExpand/" + job)).param("mktActivityId", String.valueOf(activity)));
    }

    /**
     * Registers the doIfActivityRedPacket answer for one activity and type; in the page test, type
     * 3's state comes back as openRedEnvel and type 2's as assistanceRedEnvel.
     */
    private void state(long activity, int type, int state) {
        STAND_IN.save("ActivityRedPacketServiceRpc.doIfActivityRedPacket", Map.of("mktActivityId", activity, "type", type, "ifActivityRedPacket", state));
    }

    /** The packet's page shows the member's WeChat face and whether the member opened it and helped; a visitor gets a re-login code. */
    @Test
    void showsPacketWithMembersState() throws Exception {
        String member = "X" + System.nanoTime();
        long activity = System.nanoTime();
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", member, "wxNick", "Xi", "wxHeadPortraits", "x.png"));
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketDetail", Map.of("mktActivityId", activity, "activityPO", Map.of("activityType", 9, "mktTraceId", "TR")));
        state(activity, 3, 0);
        state(activity, 2, 101);
        JSONObject page = packet("selectActivityRedPacketDetail", member, activity).getJSONObject("data");
        // The raw x.png from queryMemberCardInfo comes back as the domain directly followed by the
        // path, with no separator added.
        assertThat(page.getString("wxHeadUrl")).isEqualTo(imageDomain + "x.png");
        assertThat(page.getInteger("openRedEnvel")).isZero();
        assertThat(page.getInteger("assistanceRedEnvel")).isEqualTo(101);
        assertThat(page.getJSONObject("activityPO").getString("mktTraceId")).isEqualTo("TR");

        // Without asMember, the session header names no session: the answer code is -100, yet data
        // still carries the activity detail, trace id included.
        JSONObject visitor = call(post("/redEnvelopesExpand/selectActivityRedPacketDetail").header("quatatecSessionId", "none")
                .param("mktActivityId", String.valueOf(activity)));
        assertThat(visitor.getInteger("code")).isEqualTo(-100);
        assertThat(visitor.getJSONObject("data").getString("mktTraceId")).isEqualTo("TR");
    }

    /** Helping a friend's packet records the help when neither the friend's packet nor the member's help is used up. */
    @Test
    void helpsFriendsPacket() throws Exception {
        String member = "X" + System.nanoTime();
        long activity = System.nanoTime();
        STAND_IN.save("MemberInfoApiService.getMemberModel", Map.of("memberCode", member, "phone", "13700000000", "brandId", 1001, "sysCompanyId", 101));
        STAND_IN.save("WxChannelInfoApiService.getWxChannelInfoRelation", Map.of("memberCode", member, "wxNick", "Xi", "headPortraits", "x.png"));
        // Both states 0: the friend's packet is not used up and the member still has help left.
        state(activity, 3, 0);
        state(activity, 2, 0);
        // The record entry names the member and the domain-prefixed head from
        // getWxChannelInfoRelation; its helped count of 5 must come back under
        // andActivityRedPacketZhuliRecordVO.
        STAND_IN.save("ActivityRedPacketServiceRpc.andActivityRedPacketZhuliRecordVg", Map.of("mktActivityId", activity, "memberCode", member,
                "wxHeadUrl", imageDomain + "x.png", "helped", 5));
        JSONObject help = call(asMember(member, post("/redEnvelopesExpand/andActivityRedPacketZhuliRecord"))
                .param("mktActivityId", String.valueOf(activity)).param("sponsorCode", "FRIEND")).getJSONObject("data");
        assertThat(help.getJSONObject("andActivityRedPacketZhuliRecordVO").getInteger("helped")).isEqualTo(5);
    }

    /** Opening the packet sends its coupon: 104 marks the packet opened, another answer is the coupon's grade. */
    @Test
    void opensPacketAndSendsCoupon() throws Exception {
        String member = "X" + System.nanoTime();
        long activity = System.nanoTime();
        STAND_IN.save("MemberInfoApiService.getMemberModel", Map.of("memberCode", member, "brandId", 1001));
        STAND_IN.save("WxChannelInfoApiService.getWxChannelInfoRelation", Map.of("memberCode", member, "wxNick", "Xi"));
        state(activity, 3, 0);
        // Two activities: the first's send answers 104, returned as openRedEnvel; the second's
        // answers 3, returned as orgGrede, so one endpoint fills different fields depending on the
        // answer.
        STAND_IN.save("ActivityRedPacketServiceRpc.andActivityRedPacketSendCouponRecord", Map.of("mktActivityId", activity, "activityRedPacketSendCouponRecord", 104));
        STAND_IN.save("ActivityRedPacketServiceRpc.andActivityRedPacketSendCouponRecord", Map.of("mktActivityId", activity + 1, "activityRedPacketSendCouponRecord", 3));
        state(activity + 1, 3, 0);
        assertThat(packet("andActivityRedPacketSendCouponRecord", member, activity).getJSONObject("data").getInteger("openRedEnvel")).isEqualTo(104);
        assertThat(packet("andActivityRedPacketSendCouponRecord", member, activity + 1).getJSONObject("data").getInteger("orgGrede")).isEqualTo(3);
    }

    /** The latest coupon takers of the activity, with their heads on the image host, and the helpers of the member's packet. */
    @Test
    void listsTakersAndHelpers() throws Exception {
        String member = "X" + System.nanoTime();
        long activity = System.nanoTime();
        // Takers are looked up by activity, and each head path must come back prefixed, t.png
        // becoming imageDomain + "t.png".
        STAND_IN.save("ActivityRedPacketServiceRpc.getRedPacketCoponAppRecord", Map.of("mktActivityId", activity, "wxHeadUrl", "t.png"));
        assertThat(packet("getRedPacketCoponAppRecord", member, activity).getJSONArray("data").getJSONObject(0).getString("wxHeadUrl"))
                .isEqualTo(imageDomain + "t.png");
        // Helpers are registered by sponsorCode equal to the calling member and type 2; the
        // activity id sent with the request is not part of this entry.
        STAND_IN.save("ActivityRedPacketServiceRpc.getRedPacketZhuLiRecordByAPP", Map.of("sponsorCode", member, "type", 2, "helpers", 4));
        assertThat(packet("RedPacketZhuli", member, activity).getJSONObject("data").getInteger("helpers")).isEqualTo(4);
    }
}
