/*
 * Checks that /microFitment/getById returns a micro page as saved in STAND_IN under the
 * AppletBrandMicroFitmentRpc key, looked up by a nanoTime-based id so that no other record
 * matches. The components list must come back in saved order, banner before goods.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MicroFitmentControllerTest extends JobTestBase {

    @Test
    void aMicroPageComesWithItsComponentsAsTheFitmentServiceKeepsThem() throws Exception {
        String id = String.valueOf(System.nanoTime());
        STAND_IN.save("AppletBrandMicroFitmentRpc", Map.of("microFitmentId", id, "title", "春季上新",
                "components", List.of(Map.of("type", "banner"), Map.of("type", "goods"))));

        JSONObject page = getJson("/microFitment/getById", "microFitmentId", id).getJSONObject("data");
        assertThat(page.getString("title")).isEqualTo("春季上新");
        assertThat(page.getJSONArray("components")).extracting(c -> ((JSONObject) c).getString("type")).containsExactly("banner", "goods");
    }
}
