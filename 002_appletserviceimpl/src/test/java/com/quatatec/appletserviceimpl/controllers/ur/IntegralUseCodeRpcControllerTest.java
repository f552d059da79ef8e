/*
 * Adds a use code for a new offline card number. It checks that the number is echoed back and that
 * it was passed on to the IntegralUseCodeServiceFeign records.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class IntegralUseCodeRpcControllerTest extends JobTestBase {

    @Test
    void aNewUseCodeIsMadeForTheOfflineCard() throws Exception {
        String card = "UR" + System.nanoTime();
        JSONObject answer = postJson("/ur/integralUseCode/addNewCode", Map.of("offCardNo", card));
        assertThat(answer.getJSONObject("data").getString("offCardNo")).isEqualTo(card);
        // Exactly one record holds this card number, so the request went out once.
        assertThat(STAND_IN.find("IntegralUseCodeServiceFeign", Map.of("offCardNo", card))).hasSize(1);
    }
}
