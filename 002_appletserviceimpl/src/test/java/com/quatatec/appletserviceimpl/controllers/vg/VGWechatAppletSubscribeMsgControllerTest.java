/*
 * Checks the subscribe-message endpoints under /vgSubscribeMsg for a member and a brand scene.
 * querySubscribeMsgAuth offers a prompt and caches the brand's scene in Redis, and
 * subscribeMessageRequest and closeSubscribeMessage change what later queries answer.
 * clearSubscribeMsgAuth drops the cached scene. Calls go through send, which posts the body as
 * JSON for the given member.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class VGWechatAppletSubscribeMsgControllerTest extends JobTestBase {

    /**
     * Serializes the body with fastjson and posts it as JSON with the member's session.
     */
    private JSONObject send(String member, String path, Object body) throws Exception {
        return call(asMember(member, post(path)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * Sets all three page names to the same scene, and the Redis cache key is built from those
     * three names and the brand.
     */
    private static Map<String, Object> scene(long brand, String scene, String openId) {
        return Map.of("brandId", brand, "firstPageName", scene, "functionPageName", scene, "activeButtonName", scene, "openId", openId);
    }

    /** A daily scene's prompt is offered until the member subscribes in it or closes it; its cached answer can be cleared. */
    @Test
    void promptStopsOnceSubscribedOrClosed() throws Exception {
        long brand = System.nanoTime();
        String member = "VS" + brand;
        String openId = "openid-" + member;
        // The brand's FIELD_2 scene has id 21 and one template, T1.
        STAND_IN.save("WechatAppletMessageServiceFeign", Map.of("brandId", brand, "firstPageName", "FIELD_2", "brandSceneId", 21,
                "tempPOList", List.of(Map.of("templateType", "T", "wxTempId", "T1"))));

        JSONObject offered = send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene(brand, "FIELD_2", openId)).getJSONObject("data");
        assertThat(offered.getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
        assertThat(offered.getInteger("brandSceneId")).isEqualTo(21);
        assertThat(offered.getJSONArray("tempPOList").getJSONObject(0).getString("wxTempId")).isEqualTo("T1");
        // The cache key joins a fixed prefix, the three page names and the brand. For example,
        // brand 7 gives the prefix followed by ":FIELD_2:FIELD_2:FIELD_2:7".
        String cached = "queryBrandWechatAppletSubscribeDataRedis:FIELD_2:FIELD_2:FIELD_2:" + brand;
        assertThat(redis.stringGetStringByKey(cached)).contains("\"brandSceneId\":21");

        assertThat(send(member, "/vgSubscribeMsg/subscribeMessageRequest", Map.of("brandSceneId", 21, "openId", openId)).getInteger("code")).isEqualTo(0);
        // After subscribing, allowSubscribe sits at the top of data rather than under
        // subscribeInfo, and byCache marks that the answer came from cache.
        JSONObject after = send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene(brand, "FIELD_2", openId)).getJSONObject("data");
        assertThat(after.getBoolean("allowSubscribe")).isFalse();
        assertThat(after.getBoolean("byCache")).isTrue();

        // Closing the FIELD_4 scene makes its next query answer the closed message in
        // subscribeInfo.subscribeMsg.
        send(member, "/vgSubscribeMsg/closeSubscribeMessage", scene(brand, "FIELD_4", openId));
        assertThat(send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene(brand, "FIELD_4", openId)).getJSONObject("data")
                .getJSONObject("subscribeInfo").getString("subscribeMsg")).isEqualTo("用户关闭");

        // Clearing takes the same brand and page names as parameters and removes the key built
        // from them.
        call(get("/vgSubscribeMsg/clearSubscribeMsgAuth").param("brandId", String.valueOf(brand)).param("firstPageName", "FIELD_2")
                .param("functionPageName", "FIELD_2").param("activeButtonName", "FIELD_2"));
        assertThat(redis.stringGetStringByKey(cached)).isNull();

        // Without a member session the query answers the re-login message.
        JSONObject refused = call(post("/vgSubscribeMsg/querySubscribeMsgAuth").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(scene(brand, "FIELD_2", openId))));
        assertThat(refused.getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }

    /** A seckill's prompt stops only once the member accepted its subscription. */
    @Test
    void seckillPromptStopsOnlyOnceAccepted() throws Exception {
        long brand = System.nanoTime();
        // The scene id is the brand's last six digits, so it stays within int range.
        int sceneId = (int) (brand % 1_000_000);
        String member = "VS" + brand;
        String openId = "openid-" + member;
        // The seckill's unique key travels in busniessParam, in both the query and the
        // subscription request.
        String seckill = "{\"seckillUniqueKey\":\"K" + brand + "\"}";
        STAND_IN.save("WechatAppletMessageServiceFeign", Map.of("brandId", brand, "firstPageName", "FIELD_7", "brandSceneId", sceneId));
        Map<String, Object> scene = Map.of("brandId", brand, "firstPageName", "FIELD_7", "functionPageName", "FIELD_7", "activeButtonName", "FIELD_7",
                "openId", openId, "busniessParam", seckill);
        // The first query comes before any subscription.
        send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene);

        // Rejecting T1 leaves the prompt offered.
        send(member, "/vgSubscribeMsg/subscribeMessageRequest", Map.of("brandSceneId", sceneId, "openId", openId, "busniessParam", seckill,
                "subscribeMessage", "{\"T1\":\"reject\"}"));
        assertThat(send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene).getJSONObject("data").getJSONObject("subscribeInfo")
                .getBoolean("allowSubscribe")).isTrue();
        // Accepting T1 turns allowSubscribe off at the top of data.
        send(member, "/vgSubscribeMsg/subscribeMessageRequest", Map.of("brandSceneId", sceneId, "openId", openId, "busniessParam", seckill,
                "subscribeMessage", "{\"T1\":\"accept\"}"));
        assertThat(send(member, "/vgSubscribeMsg/querySubscribeMsgAuth", scene).getJSONObject("data").getBoolean("allowSubscribe")).isFalse();
    }
}
