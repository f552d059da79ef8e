/*
 * Exercises the V2 red-packet endpoints, which work on an activity or on a batch. Each test
 * registers STAND_IN answers for ActivityRedPacketServiceRpc and the member services, calls an
 * endpoint as a member through the packet helper, and checks data or the answered error code. One
 * test also listens on the channel topic for the event the controller publishes when a packet is
 * opened. Member codes and ids come from System.nanoTime, so each run uses its own values.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RedEnvelopesExpandV2ControllerTest extends JobTestBase {

    /** Takes the channel events that the application sends, in place of the marketing centre. */
    @RocketMQMessageListener(topic = "content_channel_source_action")
    static class ChannelEvents extends Messages {
    }

    /**
     * Params come as alternating name/value pairs; for example, ("mktActivityId", "5", "sourceId",
     * "88") adds two params. An odd count throws on the last index.
     */
    private JSONObject packet(String job, String member, String... params) throws Exception {
        var request = asMember(member, post("/redEnvelopesExpandV2/" + job));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    /** The activity's index: running and open to the member with the member's batch; a disabled activity and one not open to the member are refused. */
    @Test
    void showsRunningActivityToMembersInRange() throws Exception {
        String member = "V" + System.nanoTime();
        long activity = System.nanoTime();
        long now = System.currentTimeMillis();
        // A running activity: status 2, brand 1001, and a window from a minute ago to a minute
        // ahead, so any time check made during the call passes.
        Map<String, Object> running = Map.of("activityStatus", 2, "sysBrandId", 1001, "startTime", now - 60_000, "endTime", now + 60_000);
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketV2", Map.of("mktActivityId", activity, "activityPO", running));
        // activity+1 has status 4 and is refused with 5007. activity+2 is running, but
        // judgeMemberCondition answers false for it, so it is refused with 5010.
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketV2", Map.of("mktActivityId", activity + 1, "activityPO", Map.of("activityStatus", 4)));
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketV2", Map.of("mktActivityId", activity + 2, "activityPO", running));
        // judgeMemberCondition maps the session member to the card member code "C" + member; the
        // batch entry below is registered under that code, and B1 comes back only through it.
        STAND_IN.save("ActivityRedPacketServiceRpc.judgeMemberCondition", Map.of("mktActivityId", activity, "groupMemberCode", member, "judgeMemberCondition", true, "memberCode", "C" + member));
        STAND_IN.save("ActivityRedPacketServiceRpc.judgeMemberCondition", Map.of("mktActivityId", activity + 2, "judgeMemberCondition", false));
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketMemberDoingBatchDetail", Map.of("mktActivityId", activity, "memberCode", "C" + member, "batchNo", "B1"));

        JSONObject index = packet("selectActivityRedPacketIndexV2", member, "mktActivityId", String.valueOf(activity)).getJSONObject("data");
        assertThat(index.getBoolean("isDoing")).isTrue();
        assertThat(index.getJSONObject("activityRedPacketBatchPO").getString("batchNo")).isEqualTo("B1");
        assertThat(packet("selectActivityRedPacketIndexV2", member, "mktActivityId", String.valueOf(activity + 1)).getInteger("code")).isEqualTo(5007);
        assertThat(packet("selectActivityRedPacketIndexV2", member, "mktActivityId", String.valueOf(activity + 2)).getInteger("code")).isEqualTo(5010);
    }

    /** Opening a packet from a channel's content records the member's part in that channel. */
    @Test
    void openingPacketFromChannelSendsPartakenEvent() throws Exception {
        // Listening starts before the call so the event sent during it can be received.
        ChannelEvents events = listen(new ChannelEvents());
        String member = "V" + System.nanoTime();
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", member, "wxNick", "Vi"));
        // The create-record entry names the wxNick from queryMemberCardInfo as wxNickname, for
        // sysBrandId 1001.
        STAND_IN.save("ActivityRedPacketServiceRpc.andActivityRedPacketCreateRecordV2", Map.of("memberCode", member, "wxNickname", "Vi", "sysBrandId", 1001));
        assertThat(packet("andActivityRedPacketCreateRecordV2", member, "mktActivityId", "5", "sourceId", "88").getJSONObject("data")
                .getLong("sysBrandId")).isEqualTo(1001L);
        // Waits up to five seconds; poll answers null on timeout, and the field reads below then
        // fail.
        JSONObject event = JSON.parseObject(events.received.poll(5, TimeUnit.SECONDS));
        // sourceId 88 is carried from the request parameter into the event.
        assertThat(event.getLong("sourceId")).isEqualTo(88L);
        assertThat(event.getString("memberCode")).isEqualTo(member);
        assertThat(event.getInteger("actionType")).isEqualTo(1);
    }

    /** A batch's detail for the member; an unknown batch is refused. */
    @Test
    void showsBatchDetail() throws Exception {
        String member = "V" + System.nanoTime();
        long batch = System.nanoTime();
        // Batch exists with brand 1001 and a member detail of amount 12; batch+1 has no entry and
        // gets the not-found message.
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketBatch", Map.of("redPacketBatchId", batch, "sysBrandId", 1001));
        STAND_IN.save("ActivityRedPacketServiceRpc.selectActivityRedPacketMemberDetail", Map.of("redPacketBatchId", batch, "memberCode", member, "amount", 12));
        assertThat(packet("selectActivityRedPacketDetailV2", member, "redPacketBatchId", String.valueOf(batch)).getJSONObject("data").getInteger("amount"))
                .isEqualTo(12);
        assertThat(packet("selectActivityRedPacketDetailV2", member, "redPacketBatchId", String.valueOf(batch + 1)).getString("message")).isEqualTo("活动批次不存在");
    }

    /** Helping, the coupon limit check, sending the coupon, the helpers and the prize records come from the marketing centre for the member's batch. */
    @Test
    void helpsAndSendsCouponForBatch() throws Exception {
        String member = "V" + System.nanoTime();
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", member, "wxNick", "Vi"));
        // Each pair is the endpoint name, then the RPC method name; only RedPacketZhuliV2 maps to
        // a differently named method, getRedPacketZhuLiRecordByAPPV2.
        String[][] jobs = {{"andActivityRedPacketZhuliRecordV2", "andActivityRedPacketZhuliRecordV2"}, {"andActivityRedPacketSendCouponRecordV2", "andActivityRedPacketSendCouponRecordV2"},
                {"RedPacketZhuliV2", "getRedPacketZhuLiRecordByAPPV2"}, {"getActivityRedPacketPriceRecord", "getActivityRedPacketPriceRecord"}};
        for (String[] job : jobs) {
            STAND_IN.save("ActivityRedPacketServiceRpc." + job[1], Map.of("memberCode", member, "answer", job[0]));
            // The answer field echoes the endpoint name, so each endpoint must return its own
            // method's result as data.
            assertThat(packet(job[0], member, "redPacketBatchId", "7").getJSONObject("data").getString("answer")).isEqualTo(job[0]);
        }
        // An entry is registered for batch 7 only: the limit check answers true for 7 and false
        // for 8, which has no entry.
        STAND_IN.save("ActivityRedPacketServiceRpc.beforeCheckActivityRedPacketSendCouponRecordCount", Map.of("memberCode", member, "redPacketBatchId", 7));
        assertThat(packet("checkActivityRedPacketSendCouponMax", member, "redPacketBatchId", "7").getBoolean("data")).isTrue();
        assertThat(packet("checkActivityRedPacketSendCouponMax", member, "redPacketBatchId", "8").getBoolean("data")).isFalse();
    }
}
