package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RedPackControllerTest extends JobTestBase {

    /** The parts of a sent red packet hang on the packet's generated id, and each part is claimed once. */
    @Test
    void sentPacketIsSplitAndEachPartClaimedOnce() throws Exception {
        int sender = (int) (System.nanoTime() % 1_000_000_000);
        int receiver = sender + 1;
        String messageId = "red-pack-" + sender;
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, 10), (?, 0)", sender, receiver);

        assertThat(postForm("/sendRedPack", "type", "0", "number", "2", "money", "30", "sendId", String.valueOf(sender),
                "messgeId", messageId).getInteger("code")).isEqualTo(200);

        JSONObject first = postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver));
        assertThat(first.getInteger("code")).isEqualTo(521);
        assertThat(first.getInteger("money")).isEqualTo(30);
        assertThat(first.getInteger("number")).isEqualTo(1);
        postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver));
        assertThat(postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver))
                .getInteger("code")).isEqualTo(520);

        assertThat(postForm("/queryRedPack", "messageId", messageId).getJSONArray("list"))
                .allSatisfy(part -> assertThat(((JSONObject) part).getInteger("userId")).isEqualTo(receiver));
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, receiver))
                .isEqualTo(0.6);
    }
}
