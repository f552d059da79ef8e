package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class WebServiceControllerTest extends JobTestBase {

    /** The code the SMS host sent is kept for the phone number; without a number the host sends none, none is kept and the failure is answered. */
    @Test
    void smsCodeIsKeptForThePhone() throws Exception {
        String phone = "139" + System.nanoTime() % 100_000_000;
        assertThat(postForm("/SendCode", "userPhoneNumber", phone).getInteger("errCode")).isEqualTo(200);
        assertThat(jdbc.queryForList("SELECT code_number FROM code WHERE user_phone_number = ?", String.class, phone))
                .singleElement().satisfies(code -> assertThat(code).matches("[0-9]{6}"));

        assertThat(postForm("/SendCode", "userPhoneNumber", "").getInteger("errCode")).isEqualTo(500);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM code WHERE user_phone_number = ''", Integer.class)).isZero();
    }

    /** A video, a gift animation and an avatar go to OSS under their kinds, and their addresses serve the same bytes. */
    @Test
    void uploadsAreServedAtTheirAddresses() throws Exception {
        byte[] bytes = "moving pictures".getBytes(StandardCharsets.UTF_8);
        String video = call(multipart("/FileDynamicVideo").file(new MockMultipartFile("FileVideo", "a.mp4", "video/mp4", bytes)))
                .getString("FileVideoUrl");
        String gift = call(multipart("/addFileGift").file(new MockMultipartFile("FileGift", "a.svga", null, bytes)))
                .getString("FileVideoUrl");
        JSONObject avatar = call(multipart("/FilePhoto").file(new MockMultipartFile("file", "a.jpg", "image/jpeg", bytes))
                .file(new MockMultipartFile("File", "b.jpg", "image/jpeg", bytes)));
        String picture = avatar.getJSONObject("data").getString("userPicture");

        assertThat(new URL(video).getPath()).endsWith(".mp4");
        assertThat(new URL(gift).getPath()).endsWith(".svga");
        for (String url : new String[] {video, gift, picture}) {
            try (InputStream served = new URL(url).openStream()) {
                assertThat(served.readAllBytes()).isEqualTo(bytes);
            }
        }
    }
}
