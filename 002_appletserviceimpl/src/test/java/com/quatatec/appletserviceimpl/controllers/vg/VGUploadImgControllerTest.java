package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class VGUploadImgControllerTest extends JobTestBase {

    /** An image goes to the OSS service in Base64, named by company, brand, day and its own type. */
    @Test
    void imageIsUploadedUnderItsCompanyAndBrand() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R', (byte) System.nanoTime()};
        String content = Base64.getEncoder().encodeToString(png);

        assertThat(call(asSeededMember(multipart("/vgUploadImg/uploadImageOss").file(new MockMultipartFile("file", "a.bin", "image/png", png))))
                .getInteger("code")).isEqualTo(0);
        List<Map<String, Object>> uploaded = STAND_IN.find("OssServiceRemote", Map.of("base64Content", content));
        assertThat(uploaded).hasSize(1);
        assertThat(uploaded.get(0).get("fileName").toString()).matches("101/1001img/\\d{8}/[0-9a-f]{32}\\.png");
        assertThat(uploaded.get(0).get("accountName")).isEqualTo("ali");
    }
}
