/*
 * Tests the recharge card endpoints in two parts: reading one member's card, password, recharge
 * amounts and records, then transfers, card styles and the password change. Answers are saved
 * under each feign method name before the call, and STAND_IN.find reads back what the write
 * endpoints passed on. Member codes and record ids built from nanoTime keep each run's saved
 * entries apart.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RechargeCardControllerTest extends JobTestBase {

    /** The member's card, its password and recharge page, its consume records with a detail, and its recharge records; another member's session gets none of those records. */
    @Test
    void cardAndItsRecords() throws Exception {
        String member = "M" + System.nanoTime();
        STAND_IN.save("RechargeCardServiceFeign.getRechargeCardOne", Map.of("memberCode", member, "cardNo", "R" + member, "balance", 70));
        STAND_IN.save("RechargeCardServiceFeign.getRechargeCardPassword", Map.of("memberCode", member, "password", "2468"));
        STAND_IN.save("RechargeCardServiceFeign.getRechargeCardRecharge", Map.of("memberCode", member, "amounts", "100,300"));
        // Two consume records for the same member and company, so the page is expected to hold
        // both in saved order.
        STAND_IN.save("UrOrderApiService.queryRechargeCardConsumeRecord", Map.of("memberCode", member, "sysCompanyId", 101, "orderNo", "O1"));
        STAND_IN.save("UrOrderApiService.queryRechargeCardConsumeRecord", Map.of("memberCode", member, "sysCompanyId", 101, "orderNo", "O2"));
        // The detail is keyed only by order number, and the member code is added to the number so
        // it belongs to this run alone.
        STAND_IN.save("UrOrderApiService.queryRechargeCardConsumeRecordDetail", Map.of("orderNo", "O2" + member, "amount", 15));
        STAND_IN.save("RechargeCardServiceFeign.queryUrMemberRechargeRecord", Map.of("memberCode", member, "type", 2, "amount", 100));
        Map<String, String> card = Map.of("memberCode", member);
        // These three reads name the member only in the JSON body, with no member session.
        assertThat(postJson("/ur/rechargeCard/getRechargeCardOne", card).getJSONObject("data")).containsEntry("balance", 70);
        assertThat(postJson("/ur/rechargeCard/getRechargeCardPassword", card).getJSONObject("data")).containsEntry("password", "2468");
        assertThat(postJson("/ur/rechargeCard/getRechargeCardRecharge", card).getJSONObject("data")).containsEntry("amounts", "100,300");
        // The session's member matches the memberCode parameter, so both O1 and O2 come back in
        // that order.
        assertThat(call(asMember(member, post("/ur/rechargeCard/queryRechargeCardConsumeRecord")).param("memberCode", member).param("sysCompanyId", COMPANY_ID)
                .param("pageNumber", "1")).getJSONObject("data").getJSONArray("list")).extracting(r -> ((JSONObject) r).getString("orderNo")).containsExactly("O1", "O2");
        assertThat(postJson("/ur/rechargeCard/queryRechargeCardConsumeRecordDetail", Map.of("orderNo", "O2" + member)).getJSONObject("data"))
                .containsEntry("amount", 15);
        assertThat(call(asMember(member, post("/ur/rechargeCard/queryUrMemberRechargeRecord")).param("memberCode", member).param("pageNumber", "1"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0)).containsEntry("amount", 100);
        // The seeded member's session asks for this member's records and gets an empty list, so
        // the records follow the session and not the memberCode parameter.
        assertThat(call(asSeededMember(post("/ur/rechargeCard/queryRechargeCardConsumeRecord")).param("memberCode", member).param("sysCompanyId", COMPANY_ID)
                .param("pageNumber", "1")).getJSONObject("data").getJSONArray("list")).isEmpty();
        // The same holds for recharge records: the seeded member's session gets none of this
        // member's.
        assertThat(call(asSeededMember(post("/ur/rechargeCard/queryUrMemberRechargeRecord")).param("memberCode", member).param("pageNumber", "1"))
                .getJSONObject("data").getJSONArray("list")).isEmpty();
    }

    /** A transfer's code is sent, its pages read (an unknown one is none) and its receipt passed on, and a transfer is cancelled; the card's styles are listed and one chosen, its password changed. */
    @Test
    void transferStyleAndPassword() throws Exception {
        // recordId serves as the transfer record id here and, with an M prefix, as the member code
        // in the style part.
        long recordId = System.nanoTime();
        STAND_IN.save("RechargeCardServiceFeign.getReceiveTransferPageInfo", Map.of("rechargeRecordId", recordId, "amount", 30, "fromName", "Lin"));
        // A record in state SENT, saved under the service name alone, which the cancel check
        // further down looks for.
        STAND_IN.save("RechargeCardServiceFeign", Map.of("rechargeRecordId", recordId, "state", "SENT"));
        assertThat(postForm("/ur/rechargeCard/getReceiveTransferPageInfo", "rechargeRecordId", String.valueOf(recordId)).getJSONObject("data"))
                .containsEntry("fromName", "Lin");
        STAND_IN.save("RechargeCardServiceFeign.getTransferPageInfo", Map.of("rechargeRecordId", recordId, "toName", "Wu"));
        assertThat(postJson("/ur/rechargeCard/getTransferPageInfo", Map.of("rechargeRecordId", recordId)).getJSONObject("data")).containsEntry("toName", "Wu");
        // The auth-code request carries only a phone and the receive request carries only a
        // member, so the two records passed on read back as "13800000001 null" and "null M…".
        postJson("/ur/rechargeCard/sendRechargeCardAuthCode", Map.of("rechargeRecordId", recordId, "phone", "13800000001"));
        postJson("/ur/rechargeCard/receiveTransfer", Map.of("rechargeRecordId", recordId, "receiveMemberCode", "M" + recordId));
        assertThat(STAND_IN.find("RechargeCardServiceFeign", Map.of("rechargeRecordId", recordId))).extracting(r -> r.get("phone") + " " + r.get("receiveMemberCode"))
                .contains("13800000001 null", "null M" + recordId);
        postForm("/ur/rechargeCard/cancelTransfer", "rechargeRecordId", String.valueOf(recordId));
        // After cancelTransfer, no record for this id is left in state SENT.
        assertThat(STAND_IN.find("RechargeCardServiceFeign", Map.of("rechargeRecordId", recordId, "state", "SENT"))).isEmpty();

        String member = "M" + recordId;
        // The member's single card record. Because only one record remains afterwards, the style
        // change and the password change both updated it rather than adding new ones.
        STAND_IN.save("RechargeCardServiceFeign", Map.of("memberCode", member, "cardStyleCode", "BLUE"));
        // An id with no saved page info returns no data.
        assertThat(postForm("/ur/rechargeCard/getReceiveTransferPageInfo", "rechargeRecordId", "99999").get("data")).isNull();
        STAND_IN.save("RechargeCardServiceFeign.queryRechargeCardStyle", Map.of("memberCode", member, "cardStyleCode", "BLUE"));
        STAND_IN.save("RechargeCardServiceFeign.queryRechargeCardStyle", Map.of("memberCode", member, "cardStyleCode", "GOLD"));
        // Both saved styles, BLUE and GOLD, are listed.
        assertThat(postJson("/ur/rechargeCard/queryRechargeCardStyle", Map.of("memberCode", member)).getJSONArray("data")).hasSize(2);
        postJson("/ur/rechargeCard/changeRechargeCardStyle", Map.of("memberCode", member, "cardStyleCode", "GOLD"));
        postJson("/ur/rechargeCard/updateRechargeCardPassword", Map.of("memberCode", member, "password", "9753"));
        assertThat(STAND_IN.find("RechargeCardServiceFeign", Map.of("memberCode", member))).singleElement()
                .satisfies(card -> assertThat(card).containsEntry("cardStyleCode", "GOLD").containsEntry("password", "9753"));
    }
}
