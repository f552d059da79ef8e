/*
 * Drives the subscribe-message endpoints as a member of a fresh brand. querySubscribeMsgAuth asks
 * whether a scene's prompt may show, subscribeMessageRequest records a subscription for a
 * brandSceneId, and closeSubscribeMessage records that the member closed a scene. Each call goes
 * out with the member session from asMember and the brand in the sysBrandId header. Order matters
 * within each test: every query reads the state the earlier calls left, so moving a query before
 * the subscribe or close would change its answer.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class WeChatAppletSubscribeMsgControllerTest extends JobTestBase {

    /**
     * The brand travels only in the sysBrandId header and the body as a JSON string; the refused
     * call further down builds its request by hand to leave that header out.
     */
    private JSONObject send(String member, long brand, String path, Object body) throws Exception {
        return call(asMember(member, post(path).header("sysBrandId", brand)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * Fills the first, function and button page names with the same scene name.
     */
    private static Map<String, Object> scene(String scene, String openId) {
        return Map.of("firstPageName", scene, "functionPageName", scene, "activeButtonName", scene, "openId", openId);
    }

    /** A scene's prompt is offered until the member subscribes in it or closes it, that day. */
    @Test
    void promptStopsOnceSubscribedOrClosed() throws Exception {
        long brand = System.nanoTime();
        String member = "SB" + brand;
        String openId = "openid-" + member;
        STAND_IN.save("WeChatAppletMessageServiceFeign", Map.of("brandId", brand, "firstPageName", "FIELD_4", "brandSceneId", 41,
                "tempPOList", List.of(Map.of("templateType", "T", "wxTempId", "T1"))));

        JSONObject offered = send(member, brand, "/subscribeMsg/querySubscribeMsgAuth", scene("FIELD_4", openId)).getJSONObject("data");
        assertThat(offered.getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
        assertThat(offered.getInteger("brandSceneId")).isEqualTo(41);
        assertThat(offered.getJSONArray("tempPOList").getJSONObject(0).getString("wxTempId")).isEqualTo("T1");
        // A code of 0 marks the subscribe request accepted; the next query for FIELD_4 must then
        // be answered from cache with allowSubscribe false.
        assertThat(send(member, brand, "/subscribeMsg/subscribeMessageRequest", Map.of("brandSceneId", 41, "openId", openId)).getInteger("code")).isEqualTo(0);
        JSONObject after = send(member, brand, "/subscribeMsg/querySubscribeMsgAuth", scene("FIELD_4", openId)).getJSONObject("data");
        assertThat(after.getBoolean("allowSubscribe")).isFalse();
        assertThat(after.getBoolean("byCache")).isTrue();

        // The close uses a different scene, FIELD_9, so its refusal is checked apart from the
        // FIELD_4 subscription.
        send(member, brand, "/subscribeMsg/closeSubscribeMessage", scene("FIELD_9", openId));
        assertThat(send(member, brand, "/subscribeMsg/querySubscribeMsgAuth", scene("FIELD_9", openId)).getJSONObject("data")
                .getJSONObject("subscribeInfo").getString("subscribeMsg")).isEqualTo("用户关闭");

        // Sent with only a quatatecSessionId header and no sysBrandId, so the brand cannot be read
        // and the brand-id error message is returned.
        JSONObject refused = call(post("/subscribeMsg/querySubscribeMsgAuth").header("quatatecSessionId", "s").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(scene("FIELD_4", openId))));
        assertThat(refused.getString("message")).isEqualTo("获取品牌id错误");
    }

    /** An activity's only subscribe template that the member didn't accept is not taken as a subscription. */
    @Test
    void declinedActivityTemplateIsNotASubscription() throws Exception {
        long brand = System.nanoTime();
        String member = "SB" + brand;
        String openId = "openid-" + member;
        STAND_IN.save("WeChatAppletMessageServiceFeign", Map.of("brandId", brand, "firstPageName", "FIELD_4", "brandSceneId", 42));
        // This query runs before the subscribe request, so the query after it shows whether the
        // declined template changed anything.
        send(member, brand, "/subscribeMsg/querySubscribeMsgAuth", scene("FIELD_4", openId));

        // T1 is typed as an activity subscribe template and the subscribeMessage answer for T1 is
        // reject, so the only template offered was declined.
        send(member, brand, "/subscribeMsg/subscribeMessageRequest", Map.of("brandSceneId", 42, "openId", openId,
                "businessParam", "{\"activityCode\":\"A1\"}", "subscribeMessage", "{\"T1\":\"reject\",\"errMsg\":\"ok\"}",
                "tempPOList", List.of(Map.of("templateType", "ACTIVITY_WX_TEMPLATE_SUBSCRIBE_MESSAGE", "wxTempId", "T1"))));
        assertThat(send(member, brand, "/subscribeMsg/querySubscribeMsgAuth", scene("FIELD_4", openId)).getJSONObject("data")
                .getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
    }
}
