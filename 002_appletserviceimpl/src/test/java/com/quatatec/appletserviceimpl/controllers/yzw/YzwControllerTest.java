/*
 * Checks the two recharge endpoints through MockMvc for the member set up by asSeededMember. A
 * body without brandId is refused. The brand's seeded recharge cards come back in the order they
 * were saved, and its recharge record keeps its amount.
 */
package com.quatatec.appletserviceimpl.controllers.yzw;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class YzwControllerTest extends JobTestBase {

    /** The recharge cards and records of the member's card number in the brand. */
    @Test
    void cardsAndRecordsOfTheMembersCard() throws Exception {
        // A brand id from nanoTime keeps the records seeded here apart from those of other runs
        // and tests.
        long brand = System.nanoTime();
        STAND_IN.save("YzwConnectorServiceFeign.getRechargeCards", Map.of("brandId", brand, "cardNo", "C10001", "rechargeCardNo", "Y1"));
        STAND_IN.save("YzwConnectorServiceFeign.getRechargeCards", Map.of("brandId", brand, "cardNo", "C10001", "rechargeCardNo", "Y2"));
        STAND_IN.save("YzwConnectorServiceFeign.getRechargeRecordsInfo", Map.of("brandId", brand, "cardNo", "C10001", "amount", 40));
        String body = "{\"brandId\":" + brand + "}";
        // The body {} has no brandId, so the call must answer with that fixed message instead of
        // data.
        assertThat(call(asSeededMember(post("/yzwRecharge/getRechargeCards").contentType(MediaType.APPLICATION_JSON).content("{}"))).getString("message"))
                .isEqualTo("品牌为空");
        assertThat(call(asSeededMember(post("/yzwRecharge/getRechargeCards").contentType(MediaType.APPLICATION_JSON).content(body))).getJSONArray("data"))
                .extracting(card -> ((JSONObject) card).getString("rechargeCardNo")).containsExactly("Y1", "Y2");
        assertThat(call(asSeededMember(post("/yzwRecharge/getRechargeRecordsInfo").contentType(MediaType.APPLICATION_JSON).content(body)))
                .getJSONArray("data").getJSONObject(0)).containsEntry("amount", 40);
    }
}
