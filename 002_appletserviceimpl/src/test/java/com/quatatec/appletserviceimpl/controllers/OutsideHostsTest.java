package com.quatatec.appletserviceimpl.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/** The outside hosts, reached through the settings at the stand-in server. */
class OutsideHostsTest extends JobTestBase {

    /** An uploaded picture goes to OSS, and the address the application answers serves the same bytes. */
    @Test
    void uploadedPictureIsServedAtTheAnsweredAddress() throws Exception {
        byte[] picture = "a picture of the member".getBytes(StandardCharsets.UTF_8);
        JSONObject answer = call(multipart("/FilePhoto").file(new MockMultipartFile("file", "me.jpg", "image/jpeg", picture)));
        try (InputStream served = new URL(answer.getJSONArray("data").getString(0)).openStream()) {
            assertArrayEquals(picture, served.readAllBytes());
        }
    }
}
