/*
 * Checks the blacklist endpoints with form posts. Blocking a user twice keeps one entry, blocking
 * removes follow and friend rows between the two users, and an entry can be deleted by its bkltId.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class PayMentControllerBlackListTest extends JobTestBase {

    /**
     * Creates a user with this nickname at fixed coordinates and returns its id.
     */
    private int user(String nikename) {
        return user(nikename, 31.23, 121.47);
    }

    @Test
    void blockedUsersComeBackOnceEachAndLoseTheirTies() throws Exception {
        String owner = String.valueOf(user("owner"));
        int first = user("first blocked");
        int second = user("second blocked");
        // owner and first follow each other before the block, so the row counts below show that
        // the block removed those ties.
        postForm("/addFollow", "followId", owner, "userId", String.valueOf(first));
        postForm("/addFollow", "followId", String.valueOf(first), "userId", owner);
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(first));
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(second));
        // first is blocked a second time, yet the list must still hold only two entries.
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(first));

        JSONArray blackList = postForm("/queryBlackList", "userId", owner).getJSONArray("BlackList");
        assertThat(blackList).hasSize(2);
        assertThat(blackList.stream().map(e -> ((JSONObject) e).getJSONObject("user").getString("userNikename")))
                .containsExactlyInAnyOrder("first blocked", "second blocked");
        // Counts every follow and friends row whose user_id is owner or first, and the sum is
        // expected to be zero.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM follow WHERE user_id IN (?, ?)", Integer.class, owner, first)
                + jdbc.queryForObject("SELECT COUNT(*) FROM friends WHERE user_id IN (?, ?)", Integer.class, owner, first)).isZero();

        postForm("/delBkltId", "bkltId", blackList.getJSONObject(0).getString("bkltId"));
        assertThat(postForm("/queryBlackList", "userId", owner).getJSONArray("BlackList")).hasSize(1);
    }
}
