/*
 * Checks the points transfer endpoints against records kept in STAND_IN. A transfer posted with
 * the seeded member's session is stored with that member as giver, and claiming it by its code is
 * recorded with the same member as recipient. A zero amount is answered with a refusal message.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberIntegralTransferControllerTest extends JobTestBase {

    /** A transfer is filed under the signed-in member as the giver and received by the signed-in member; a transfer of no points is refused. */
    @Test
    void pointsAreGivenByTheSignedInMember() throws Exception {
        // The nanosecond suffix keeps this transfer code apart from other tests' codes, which the
        // singleElement checks below depend on.
        String code = "IT" + System.nanoTime();
        assertThat(call(asSeededMember(post("/memberIntegralTransfer/addIntegralTransfer")).param("transferIntegral", "30")
                .param("integralTransferCode", code)).getInteger("code")).isZero();
        assertThat(STAND_IN.find("MemberIntegralTransferService", Map.of("integralTransferCode", code)))
                .singleElement().satisfies(transfer -> {
                    assertThat(transfer).containsEntry("transferMemberCode", MEMBER_CODE).containsEntry("transferIntegral", 30);
                });
        assertThat(call(asSeededMember(post("/memberIntegralTransfer/integralRecipient")).param("integralTransferCode", code))
                .getInteger("code")).isZero();
        // The key with the ":calls" suffix holds the arguments the controller passed to
        // integralRecipient, so the recipient member code is read from that call rather than from
        // a stored transfer.
        assertThat(STAND_IN.find("MemberIntegralTransferService.integralRecipient:calls", Map.of("integralTransferCode", code)))
                .singleElement().satisfies(receipt -> assertThat(receipt).containsEntry("recipientMemberCode", MEMBER_CODE));

        // Zero points with an otherwise complete request must get the amount refusal message
        // rather than a zero code.
        assertThat(call(asSeededMember(post("/memberIntegralTransfer/addIntegralTransfer")).param("transferIntegral", "0")
                .param("integralTransferCode", code)).getString("message")).isEqualTo("转赠积分必须大于0");
    }
}
