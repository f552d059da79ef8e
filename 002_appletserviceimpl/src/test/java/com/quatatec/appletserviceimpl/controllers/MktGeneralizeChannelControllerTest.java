/*
 * Checks the promotion endpoints under /mktGeneralize. A promotion is found only by its own id and
 * only when the request carries brand headers. A QR scan record is stored with the member taken
 * from the request headers, not from the body. Records are saved and looked up in STAND_IN under
 * the MktGeneralizeChannelServiceRpc key.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class MktGeneralizeChannelControllerTest extends JobTestBase {

    /** A promotion is shown for the brand of the request, and a scan of its QR code is recorded for the signed-in member. */
    @Test
    void showsPromotionAndRecordsScan() throws Exception {
        long id = System.nanoTime();
        STAND_IN.save("MktGeneralizeChannelServiceRpc", Map.of("mktGeneralizeId", id, "sysBrandId", 1001));
        assertThat(call(asSeededMember(get("/mktGeneralize/getGeneralizeVoById")).param("mktGeneralizeId", String.valueOf(id)))
                .getJSONObject("data")).isNotNull();
        // No promotion is saved under id - 1, so data is null.
        assertThat(call(asSeededMember(get("/mktGeneralize/getGeneralizeVoById")).param("mktGeneralizeId", String.valueOf(id - 1)))
                .getJSONObject("data")).isNull();
        // getJson sends no member or brand headers, so the missing-brand-header message is
        // answered whatever the id.
        assertThat(getJson("/mktGeneralize/getGeneralizeVoById", "mktGeneralizeId", "1").getString("message")).isEqualTo("请求头企业品牌信息获取为空");

        // The scan names another promotion id, id + 1, and a memberCode of "someone". The stored
        // record is expected to carry MEMBER_CODE instead, so the body's member code is replaced.
        Map<String, Object> scan = Map.of("mktGeneralizeChannelId", 3, "mktGeneralizeId", id + 1, "traceId", "t1", "openId", "o1", "unionId", "u1",
                "memberCode", "someone");
        // A scan with only a channel id lacks the promotion and is refused with a message.
        assertThat(call(asSeededMember(post("/mktGeneralize/addQrPvRecord")).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("mktGeneralizeChannelId", 3)))).getString("message")).isEqualTo("推广内容信息为空");
        call(asSeededMember(post("/mktGeneralize/addQrPvRecord")).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(scan)));
        // Exactly one record is expected for id + 1 and trace t1, carrying the signed-in member
        // and brand 1001.
        assertThat(STAND_IN.find("MktGeneralizeChannelServiceRpc", Map.of("mktGeneralizeId", id + 1, "traceId", "t1"))).singleElement()
                .satisfies(record -> assertThat(record).containsEntry("memberCode", MEMBER_CODE).containsEntry("sysBrandId", 1001));
    }
}
