/*
 * Checks the 361 recharge endpoints as the seeded member: the card list built from the answer
 * saved under getCardNoRechargeList, and the record list of one pet card built from the answer
 * saved under getRechargeRecordListByPetCard. The brand id comes from System.nanoTime and is sent
 * as sysBrandId, so each run's saved answers carry a brand id that earlier runs did not use.
 */
package com.quatatec.appletserviceimpl.controllers.recharge361;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RechargeControllerTest extends JobTestBase {

    /** The pet cards on the member's card, then one pet card's records with their kinds of change. */
    @Test
    void petCardsAndTheirRecords() throws Exception {
        long brand = System.nanoTime();
        STAND_IN.save("Cus361RpcServiceFeign.getCardNoRechargeList", Map.of("brandId", brand, "cardNo", "C10001",
                "cus361RechargeCardVOList", List.of(Map.of("petCard", "P1", "balance", 20, "integral", 7))));
        STAND_IN.save("Cus361RpcServiceFeign.getRechargeRecordListByPetCard", Map.of("brandId", brand, "cardNo", "C10001", "petCard", "P1", "balance", 20,
                "count", 1, "cus361RechargeRecordResponseVoList", List.of(Map.of("petCard", "P1", "changeBalance", 5, "changeType", "Top-up", "moneyChangeType", "IN"))));
        JSONObject card = call(asSeededMember(post("/memberRecharge361/getCardNoRechargeList").param("sysBrandId", String.valueOf(brand))))
                .getJSONObject("data").getJSONArray("rechargeCardResponse361VoList").getJSONObject(0);
        // The integral 7 saved on the pet card comes back as countIntegral, and the outer card
        // number C10001 shows up on the pet card entry.
        assertThat(card).containsEntry("petCard", "P1").containsEntry("cardNo", "C10001").containsEntry("countIntegral", 7);
        // With no petCard parameter the endpoint answers with this message instead of data.
        assertThat(call(asSeededMember(post("/memberRecharge361/getRechargeRecordListByPetCard").param("sysBrandId", String.valueOf(brand))))
                .getString("message")).isEqualTo("储值卡号或品牌为空");
        JSONObject records = call(asSeededMember(post("/memberRecharge361/getRechargeRecordListByPetCard").param("sysBrandId", String.valueOf(brand))
                .param("petCard", "P1"))).getJSONObject("data");
        // The saved moneyChangeType IN comes back as changeType, and the saved changeType text
        // comes back as changeDesc, so the two values change field names on the way out.
        assertThat(records.getJSONArray("rechargeRecord361ResponseVoList").getJSONObject(0)).containsEntry("changeType", "IN").containsEntry("changeDesc", "Top-up");
    }
}
