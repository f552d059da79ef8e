/*
 * Checks the offline card endpoints under /yw/recharge for the seeded member's phone: the card
 * list, with relative card faces prefixed by the picture host; one card's detail; the brand's
 * recharge rule; and the gift for a recharge amount. standInRecords counts the service calls to
 * show each lookup was made once.
 */
package com.quatatec.appletserviceimpl.controllers.yw;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class YwRechargeControllerTest extends JobTestBase {

    /**
     * The picture host prefix is read from the qiniu.domain property, and the test expects it in
     * front of relative styleUrl values.
     */
    @Value("${qiniu.domain}")
    private String qiniuDomain;

    /** The offline cards of the member's phone, with their faces at the picture host, and one card's detail. */
    @Test
    void cardsOfTheMembersPhone() throws Exception {
        String cardNo = "YW" + System.nanoTime();
        // The first card's face is a relative path and the second's is a full https address, so
        // the list shows both cases.
        STAND_IN.save("CusYwRechargeServiceFeign.getCardList", Map.of("sysBrandId", 1001, "phone", "13800000001", "cardNo", cardNo, "styleUrl", "card/blue.png"));
        STAND_IN.save("CusYwRechargeServiceFeign.getCardList", Map.of("sysBrandId", 1001, "phone", "13800000001", "cardNo", cardNo + "B", "styleUrl", "https://cdn.example/gold.png"));
        STAND_IN.save("CusYwRechargeServiceFeign.getCardInfo", Map.of("sysBrandId", 1001, "phone", "13800000001", "cardNo", cardNo, "balance", 66));
        // Without sysBrandId the card list is refused with a brand message.
        assertThat(call(asSeededMember(post("/yw/recharge/getCardList"))).getString("message")).isEqualTo("品牌为空");
        JSONObject page = call(asSeededMember(post("/yw/recharge/getCardList").param("sysBrandId", BRAND_ID))).getJSONObject("data");
        // The relative face gains the qiniuDomain prefix and the https face comes back unchanged.
        // For example, "card/blue.png" becomes qiniuDomain followed by "card/blue.png".
        assertThat(page.getJSONArray("list")).extracting(card -> ((JSONObject) card).getString("cardNo") + " " + ((JSONObject) card).getString("styleUrl"))
                .contains(cardNo + " " + qiniuDomain + "card/blue.png", cardNo + "B https://cdn.example/gold.png");
        assertThat(call(asSeededMember(post("/yw/recharge/getCardInfo").param("sysBrandId", BRAND_ID).param("cardNo", cardNo))).getJSONObject("data"))
                .containsEntry("balance", 66);
        // One getCardInfo call is recorded for the card.
        assertThat(standInRecords("CusYwRechargeServiceFeign.getCardInfo:calls", "cardNo", cardNo)).hasSize(1);
    }

    /** The brand's recharge rule and the gift for a recharge amount. */
    @Test
    void ruleAndGiftOfARecharge() throws Exception {
        long brand = System.nanoTime();
        STAND_IN.save("CusYwRechargeServiceFeign.getMbrRechargeRule", Map.of("sysBrandId", brand, "ruleText", "Give 10%"));
        // A recharge of 500.0 gives 50.0, and the endpoint answers that gift as a number in data.
        STAND_IN.save("CusYwRechargeServiceFeign.judgeAndGetGiveAmount", Map.of("sysBrandId", brand, "rechargeMoney", 500.0, "andGetGiveAmount", 50.0));
        // The rule's fields come back in data, and one call to the rule service is recorded.
        assertThat(postForm("/yw/recharge/getMbrRechargeRule", "sysBrandId", String.valueOf(brand)).getJSONObject("data")).containsEntry("ruleText", "Give 10%");
        assertThat(standInRecords("CusYwRechargeServiceFeign.getMbrRechargeRule:calls", "sysBrandId", brand)).hasSize(1);
        assertThat(postForm("/yw/recharge/judgeAndGetGiveAmount", "sysBrandId", String.valueOf(brand), "rechargeMoney", "500").getDouble("data")).isEqualTo(50.0);
    }
}
