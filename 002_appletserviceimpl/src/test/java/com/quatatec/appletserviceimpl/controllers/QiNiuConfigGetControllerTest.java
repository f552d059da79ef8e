/*
 * Fetches the upload configuration and checks the upToken by taking it apart. The third
 * colon-separated segment is URL-safe Base64 JSON naming the bucket and a deadline. The first two
 * segments must equal a fresh Qiniu signature of that segment made with the configured access and
 * secret keys.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.util.Auth;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class QiNiuConfigGetControllerTest extends JobTestBase {

    @Autowired
    private QiNiuConfig qiNiu;

    @Test
    void anUploadTokenForTheBucketSignedWithTheAccountsKeysAndValidForTwoHours() throws Exception {
        JSONObject data = getJson("/qiNiuConfig").getJSONObject("data");
        assertThat(data.getString("domain")).isEqualTo(qiNiu.getDomain());

        String[] token = data.getString("upToken").split(":");
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
        assertThat(policy.getString("scope")).isEqualTo(qiNiu.getBucketNm());
        // The deadline is in epoch seconds. A 7200-second lifetime, less the time since issue,
        // gives the window; for example, issued at t and checked at t+3, the difference is 7197.
        assertThat(policy.getLong("deadline") - System.currentTimeMillis() / 1000).isBetween(7100L, 7200L);
        assertThat(token[0] + ":" + token[1]).isEqualTo(Auth.create(qiNiu.getAccessKey(), qiNiu.getSecretKey()).sign(token[2]));
    }
}
