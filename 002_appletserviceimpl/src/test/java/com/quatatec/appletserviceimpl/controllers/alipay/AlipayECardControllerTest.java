/*
 * Simulates Alipay posting a filled membership card form to /alipaycard/cardNotify as form params.
 * The record saved under MbrAlipayECardCallBackService ties app_id, request_id and auth_code to a
 * member and an activation URL. The response must redirect to that URL and still carry the body
 * success.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class AlipayECardControllerTest extends JobTestBase {

    /** Alipay's notice of a filled opening form opens the card and sends the member on to its activation page. */
    @Test
    void filledFormOpensTheCardAndRedirects() throws Exception {
        // A nanoTime request id keeps each run's saved record and activation URL distinct.
        String requestId = "R" + System.nanoTime();
        STAND_IN.save("MbrAlipayECardCallBackService", Map.of("app_id", "2021000000000001", "request_id", requestId, "auth_code", "A1",
                "memberCode", "M" + requestId, "alipayActivateUrl", "https://render.alipay.example/activate/" + requestId));
        MockHttpServletResponse response = mvc.perform(post("/alipaycard/cardNotify").param("app_id", "2021000000000001").param("template_id", "T1")
                .param("request_id", requestId).param("auth_code", "A1")).andReturn().getResponse();
        assertThat(response.getRedirectedUrl()).isEqualTo("https://render.alipay.example/activate/" + requestId);
        assertThat(response.getContentAsString()).isEqualTo("success");
    }
}
