/*
 * Sends a stored card to a member found by card number, and then reads the receipt. Every request
 * is a JSON post made by the seeded member through send. The target is saved with brand 1001,
 * company 101 and wxMembers true.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class StorageCardControllerTest extends JobTestBase {

    /** The member finds a target by card number, sends a card in the member's own name and brand, and the receipt is read the same way. */
    @Test
    void cardIsSentToTheFoundMember() throws Exception {
        String cardNo = "C" + System.nanoTime();
        STAND_IN.save("UrMemberApiService", Map.of("brandId", 1001, "sysCompanyId", 101, "wxMembers", true, "cardNo", cardNo, "name", "Target"));
        // An empty body carries no memberCode, and the lookup answers with a non-zero code.
        assertThat(send("/ur/storageCard/getTargetMember", Map.of()).getInteger("code")).isNotZero();
        // memberCode carries the card number, and that finds the saved target.
        assertThat(send("/ur/storageCard/getTargetMember", Map.of("memberCode", cardNo)).getJSONArray("data").getJSONObject(0)).containsEntry("name", "Target");

        String sendNo = "SEND" + System.nanoTime();
        send("/ur/storageCard/sendStorageCard", Map.of("sendNo", sendNo, "amount", 30));
        // Only sendNo and amount are posted. The member code, brand 1001 and company 101 in the
        // record that was passed on come from the session.
        assertThat(STAND_IN.find("StorageCardServiceFeign", Map.of("sendNo", sendNo)).get(0)).containsEntry("memberCode", MEMBER_CODE)
                .containsEntry("brandId", 1001).containsEntry("sysCompanyId", 101);
        STAND_IN.save("StorageCardServiceFeign.receivedSendStorageCard", Map.of("memberCode", MEMBER_CODE, "sendNo", sendNo, "received", true));
        assertThat(send("/ur/storageCard/receivedStorageCard", Map.of("sendNo", sendNo)).getJSONObject("data")).containsEntry("received", true);
    }

    /**
     * Serialises the map with fastjson and posts it as a JSON body under the seeded member's
     * session.
     */
    private JSONObject send(String path, Map<String, Object> body) throws Exception {
        return call(asSeededMember(post(path).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body))));
    }
}
