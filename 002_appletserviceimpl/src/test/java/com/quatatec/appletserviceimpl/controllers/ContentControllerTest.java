/*
 * Channel records are saved under ContentServiceRpc: one for this run's source and one decoy with
 * other codes for the same member. verifyChannel must answer true only for the member tied to the
 * source, and getChannel must pick the record by its channel code.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** A content page's channel: whether a member came through it, and the channel's details. */
class ContentControllerTest extends JobTestBase {

    @Test
    void aChannelIsVerifiedForItsMemberAndItsDetailsFoundByItsCode() throws Exception {
        String source = "S" + System.nanoTime();
        String member = "CT" + source;
        // The decoy differs only in its source and channel codes, so a lookup that ignored them
        // would give the wrong name.
        STAND_IN.save("ContentServiceRpc", Map.of("sourceid", "other-" + source, "memberCode", member,
                "channelCode", "other-" + source, "channelName", "公众号文章"));
        STAND_IN.save("ContentServiceRpc", Map.of("sourceid", source, "memberCode", member, "channelCode", source, "channelName", "门店海报"));

        assertThat(postJson("/content/verifyChannel", Map.of("sourceid", source, "memberCode", member)).getBoolean("data")).isTrue();
        assertThat(postJson("/content/verifyChannel", Map.of("sourceid", source, "memberCode", "M-other")).getBoolean("data")).isFalse();
        assertThat(postJson("/content/getChannel", Map.of("channelCode", source)).getJSONObject("data").getString("channelName"))
                .isEqualTo("门店海报");
    }
}
