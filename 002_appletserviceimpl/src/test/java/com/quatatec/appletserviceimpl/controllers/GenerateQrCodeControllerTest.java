/*
 * Asks /qrcode/generate for a code, downloads the image at the returned URL, decodes it with
 * hutool, and checks the page and scene it holds.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.util.Map;

import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.http.HttpUtil;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GenerateQrCodeControllerTest extends JobTestBase {

    @Test
    void theQrCodeOfThePageAndSceneIsMadeByTheWechatServiceForTheMiniProgramOfType20() throws Exception {
        String scene = "scene-123456789012";
        String url = postJson("/qrcode/generate", Map.of("scene", scene, "page", "pages/index", "miniProgramType", "10")).getString("data");

        assertThat(QrCodeUtil.decode(new ByteArrayInputStream(HttpUtil.downloadBytes(url)))).isEqualTo("pages/index?scene=" + scene);
        // The request said type 10, yet QRCodeServiceFeign must record type 20 and the same URL
        // for this scene.
        assertThat(STAND_IN.find("QRCodeServiceFeign", Map.of("scene", scene))).singleElement()
                .satisfies(asked -> assertThat(asked).containsEntry("miniProgramType", "20").containsEntry("url", url));
    }
}
