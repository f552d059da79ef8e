/*
 * Checks that the component access token endpoint answers, as its data, the token saved under
 * PublicAuthorizedCallbackFeign, a value unique to each run so an older token cannot pass.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class ComponentAccessTokenControllerTest extends JobTestBase {

    @Test
    void answersTheWechatServicesComponentAccessToken() throws Exception {
        String token = "component-" + System.nanoTime();
        STAND_IN.save("PublicAuthorizedCallbackFeign", Map.of("componentAccessToken", token));

        assertThat(postForm("/accessToken/getComponentAccessToken").getString("data")).isEqualTo(token);
    }
}
