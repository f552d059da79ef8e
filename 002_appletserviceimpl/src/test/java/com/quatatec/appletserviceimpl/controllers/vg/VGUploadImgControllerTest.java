package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class VGUploadImgControllerTest extends JobTestBase {

    /** An image goes to the OSS service in Base64, named by company, brand, day and its own type, and is served at the address answered. */
    @Test
    void imageIsUploadedUnderItsCompanyAndBrand() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R', (byte) System.nanoTime()};

        JSONObject uploaded = call(asSeededMember(multipart("/vgUploadImg/uploadImageOss").file(new MockMultipartFile("file", "a.bin", "image/png", png))));
        assertThat(uploaded.getInteger("code")).isEqualTo(0);
        assertThat(uploaded.getString("data")).matches("http://localhost:\\d+/oss/ali/101/1001img/\\d{8}/[0-9a-f]{32}\\.png");
        assertThat(HttpUtil.downloadBytes(uploaded.getString("data"))).isEqualTo(png);
    }
}
