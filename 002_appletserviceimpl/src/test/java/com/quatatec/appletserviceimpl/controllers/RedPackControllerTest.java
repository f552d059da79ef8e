/*
 * Checks red-packet sending and claiming against the database, where balances sit in the amount
 * table, seeded and read through jdbc. Endpoints answer codes: 200 when a packet is sent, 201 when
 * a packet exceeds the balance, 521 when a part is claimed and parts remain, 520 when none remain,
 * and 523 for a claim once every part is taken. Money is posted in cents, while amount_count holds
 * whole units; for example, 30 posted credits 0.3. Group rules bind a fixed part of the next
 * random packet in a group to a named user.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RedPackControllerTest extends JobTestBase {

    /** The parts of a sent red packet hang on the packet's generated id, and each part is claimed once. */
    @Test
    void sentPacketIsSplitAndEachPartClaimedOnce() throws Exception {
        // The receiver's id is the sender's plus one.
        int sender = (int) (System.nanoTime() % 1_000_000_000);
        int receiver = sender + 1;
        String messageId = "red-pack-" + sender;
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, 10), (?, 0)", sender, receiver);

        // The send form spells the field messgeId, while the other endpoints use messageId. Two
        // type-0 parts of 30 cents come out as 15 each.
        assertThat(postForm("/sendRedPack", "type", "0", "number", "2", "money", "30", "sendId", String.valueOf(sender),
                "messgeId", messageId).getInteger("code")).isEqualTo(200);

        JSONObject first = postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver));
        assertThat(first.getInteger("code")).isEqualTo(521);
        assertThat(first.getInteger("money")).isEqualTo(15);
        assertThat(first.getInteger("number")).isEqualTo(1);
        assertThat(postForm("/getRedPack", "messageId", messageId).getInteger("code")).isEqualTo(521);
        // The same user claims the second part, so both parts belong to the receiver, and
        // getRedPack then answers 520.
        postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver));
        assertThat(postForm("/getRedPack", "messageId", messageId).getInteger("code")).isEqualTo(520);
        // A third claim finds every part taken and answers 523.
        assertThat(postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver))
                .getInteger("code")).isEqualTo(523);

        assertThat(postForm("/queryRedPack", "messageId", messageId).getJSONArray("list"))
                .allSatisfy(part -> assertThat(((JSONObject) part).getInteger("userId")).isEqualTo(receiver));
        // Both 15-cent parts are credited: 0 + 0.30.
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, receiver))
                .isEqualTo(0.3);
    }

    /** Sends and claims that come at the same moment change a balance one after another: none overdraws it and none is lost. */
    @Test
    void sendsAndClaimsAtTheSameMomentKeepTheBalance() throws Exception {
        int sender = (int) (System.nanoTime() % 1_000_000_000);
        int receiver = sender + 1;
        // The sender holds 1, enough for three 30-cent packets but not a fourth: 3 × 0.3 = 0.9,
        // leaving 0.1.
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, 1), (?, 0)", sender, receiver);
        List<Callable<Integer>> sends = new ArrayList<>();
        List<Callable<Integer>> claims = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            String messageId = "red-pack-" + sender + "-" + i;
            sends.add(() -> postForm("/sendRedPack", "type", "0", "number", "1", "money", "30", "sendId", String.valueOf(sender),
                    "messgeId", messageId).getInteger("code"));
            claims.add(() -> postForm("/openRedPack", "messageId", messageId, "userId", String.valueOf(receiver)).getInteger("code"));
        }

        // Exactly three of the eight concurrent sends may get 200, and the sender must keep 0.1;
        // an overdraw would show as a fourth success, and a lost debit as a wrong remainder.
        // isCloseTo allows for floating-point drift in the double reads.
        assertThat(together(sends)).filteredOn(code -> code == 200).hasSize(3);
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, sender)).isCloseTo(0.1, within(1e-9));
        // Only the three sent packets can be claimed, so three claims get 521 and the receiver
        // ends with 0.9.
        assertThat(together(claims)).filteredOn(code -> code == 521).hasSize(3);
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, receiver)).isCloseTo(0.9, within(1e-9));
    }

    /** A group's rule keeps a part of the next random packet for its user, once, the parts summing to the packet; a packet beyond the balance is refused. */
    @Test
    void groupRuleKeepsAPartForItsUser() throws Exception {
        int sender = user("sender", 31.23, 121.47);
        int chosen = user("chosen", 31.23, 121.47);
        int other = user("other", 31.23, 121.47);
        String name = "chosen" + System.nanoTime();
        String groupId = "g" + name;
        // A unique name lets the rule be bound, by user name, to exactly this user.
        jdbc.update("UPDATE user SET user_name = ? WHERE user_id = ?", name, chosen);
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, 1), (?, 0), (?, 0)", sender, chosen, other);
        // A rule naming an unknown user is refused, with the text under the capitalised Message
        // key.
        assertThat(postJson("/addRedPackRule", Map.of("groupId", groupId, "userName", "nobody" + name, "money", 70))
                .getString("Message")).isEqualTo("当前用户不存在");
        postJson("/addRedPackRule", Map.of("groupId", groupId, "userName", name, "money", 50));
        String ruleId = postForm("/queryRule", "groupId", groupId).getJSONArray("list").getJSONObject(0).getString("id");
        // The rule's money is raised from 50 to 70 before the packet is sent; queryRuleById
        // resolves the named user to the chosen user's id.
        postJson("/updateRuleById", Map.of("id", ruleId, "money", 70));
        assertThat(postJson("/queryRuleById", Map.of("id", ruleId)).getJSONObject("numberData").getInteger("userId")).isEqualTo(chosen);
        // A rule in another group is added and then deleted: queryAllRule must still list the
        // first rule but not this one.
        postJson("/addRedPackRule", Map.of("groupId", groupId + "x", "money", 10));
        String spare = postForm("/queryRule", "groupId", groupId + "x").getJSONArray("list").getJSONObject(0).getString("id");
        postJson("/deleteRule", Map.of("id", spare));
        assertThat(postForm("/queryAllRule").getJSONArray("numberData").stream().map(r -> ((JSONObject) r).getString("id")))
                .contains(ruleId).doesNotContain(spare);

        // 101 cents exceeds the sender's balance of 1 (100 cents), so the send answers 201; the
        // 100-cent send that follows is accepted.
        assertThat(postForm("/sendRedPack", "type", "1", "number", "3", "money", "101", "sendId", String.valueOf(sender),
                "messgeId", groupId, "groupId", groupId).getInteger("code")).isEqualTo(201);
        postForm("/sendRedPack", "type", "1", "number", "3", "money", "100", "sendId", String.valueOf(sender),
                "messgeId", groupId, "groupId", groupId);
        // Sending the packet used up the group's rule, so the group lists no rules.
        assertThat(postForm("/queryRule", "groupId", groupId).getJSONArray("list")).isEmpty();
        // The other two parts share the 100 − 70 = 30 cents left over, so the other user's part is
        // below 30.
        assertThat(postForm("/openRedPack", "messageId", groupId, "userId", String.valueOf(other)).getInteger("money")).isLessThan(30);
        assertThat(postForm("/openRedPack", "messageId", groupId, "userId", String.valueOf(chosen)).getInteger("money")).isEqualTo(70);
        // The whole balance of 1 went out with the packet.
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, sender)).isZero();
        // The parts sum back to the 100 cents sent, the 70 kept for the chosen user included.
        assertThat(postForm("/queryRedPack", "messageId", groupId).getJSONArray("list").stream()
                .mapToInt(part -> ((JSONObject) part).getIntValue("money")).sum()).isEqualTo(100);
    }
}
