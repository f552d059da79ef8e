package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GraphicTemplateControllerTest extends JobTestBase {

    @Test
    void aTemplateIsObtainedByTheFieldsTheCallerGivesAndComesBackWhole() throws Exception {
        String templateId = "T" + System.nanoTime();
        STAND_IN.save("GraphicTemplateServiceFeign", Map.of("templateId", templateId, "brandId", 1001,
                "articles", List.of(Map.of("title", "新品"), Map.of("title", "活动"))));

        JSONObject template = postJson("/graphicTemplateServiceRpc/obtainGraphicTemplate",
                Map.of("templateId", templateId, "brandId", 1001)).getJSONObject("data");
        assertThat(template.getJSONArray("articles")).extracting(a -> ((JSONObject) a).getString("title")).containsExactly("新品", "活动");
        assertThat(postJson("/graphicTemplateServiceRpc/obtainGraphicTemplate", Map.of("templateId", "none", "brandId", 1002)).get("data")).isNull();
    }

    @Test
    void aMassSendingByTagIsHandedOnAndFollowedByItsMessageId() throws Exception {
        long brand = System.nanoTime();
        String msgId = "MSG" + brand;
        STAND_IN.save("GraphicTemplateServiceFeign", Map.of("msgId", msgId, "brandId", brand, "tagId", "vip", "status", "SENDING"));

        assertThat(postJson("/graphicTemplateServiceRpc/groupSending", Map.of("tagId", "vip", "brandId", brand))
                .getJSONObject("data").getString("msgId")).isEqualTo(msgId);
        assertThat(getJson("/graphicTemplateServiceRpc/groupSendingDoing", "msgId", msgId, "brandId", String.valueOf(brand))
                .getJSONObject("data").getString("status")).isEqualTo("SENDING");
    }
}
