package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GenerateQrCodeControllerTest extends JobTestBase {

    @Test
    void theQrCodeIsAskedOfTheWechatServiceForTheMiniProgramOfType20() throws Exception {
        String scene = "scene-" + System.nanoTime();
        assertThat(postJson("/qrcode/generate", Map.of("scene", scene, "page", "pages/index", "miniProgramType", "10"))
                .getInteger("code")).isZero();

        assertThat(STAND_IN.find("QRCodeServiceFeign", Map.of("scene", scene))).singleElement()
                .satisfies(asked -> assertThat(asked).containsEntry("page", "pages/index").containsEntry("miniProgramType", "20"));
    }
}
