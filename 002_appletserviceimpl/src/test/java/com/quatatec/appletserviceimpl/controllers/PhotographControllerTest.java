/*
 * Posts a Base64 photo to the save endpoint, then fetches the address answered in data and checks
 * that the bytes match what was sent. A blank payload must be refused with code 100.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class PhotographControllerTest extends JobTestBase {

    /** A photographed certificate, sent as Base64, is stored on Qiniu and served back at the answered address. */
    @Test
    void photoIsStoredAndServed() throws Exception {
        byte[] photo = "an identity card".getBytes(StandardCharsets.UTF_8);
        JSONObject answer = postForm("/photograph/saveImgs", "strImg", Base64.getEncoder().encodeToString(photo));
        assertThat(answer.getInteger("code")).isZero();
        // The data field is opened as a URL and read over the network, so this check needs the
        // image host to be reachable and to serve the stored bytes unchanged.
        try (InputStream served = new URL(answer.getString("data")).openStream()) {
            assertThat(served.readAllBytes()).isEqualTo(photo);
        }
        assertThat(postForm("/photograph/saveImgs", "strImg", " ").getInteger("code")).isEqualTo(100);
    }
}
