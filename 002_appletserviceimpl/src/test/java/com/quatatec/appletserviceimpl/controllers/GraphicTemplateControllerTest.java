/*
 * Checks that template lookups and mass sendings are passed through to
 * GraphicTemplateServiceFeign, reading the results back from the STAND_IN records under that key.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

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

        // The template is matched on both templateId and brandId, and its articles come back in
        // their saved order; an unknown pair gives null data.
        JSONObject template = postJson("/graphicTemplateServiceRpc/obtainGraphicTemplate",
                Map.of("templateId", templateId, "brandId", 1001)).getJSONObject("data");
        assertThat(template.getJSONArray("articles")).extracting(a -> ((JSONObject) a).getString("title")).containsExactly("新品", "活动");
        assertThat(postJson("/graphicTemplateServiceRpc/obtainGraphicTemplate", Map.of("templateId", "none", "brandId", 1002)).get("data")).isNull();
    }

    /** A mass sending by tag is handed on to the service; one is followed by its message id, and deleted by it alone, once. */
    @Test
    void aMassSendingByTagIsHandedOnFollowedAndDeleted() throws Exception {
        long brand = System.nanoTime();
        // The returned id finds exactly one record, the sending, which carries the tag.
        long sent = postJson("/graphicTemplateServiceRpc/groupSending", Map.of("tagId", "vip", "brandId", brand)).getJSONObject("data").getLongValue("id");
        assertThat(standInRecords("GraphicTemplateServiceFeign", "id", sent)).singleElement().satisfies(sending -> assertThat(sending).containsEntry("tagId", "vip"));

        String msgId = "MSG" + brand;
        STAND_IN.save("GraphicTemplateServiceFeign", Map.of("msgId", msgId, "brandId", brand, "tagId", "vip", "status", "SENDING"));
        // Two templates share the brand, so the delete can be seen to remove only the record with
        // the msgId.
        STAND_IN.save("GraphicTemplateServiceFeign", Map.of("templateId", "T" + brand, "brandId", brand));
        STAND_IN.save("GraphicTemplateServiceFeign", Map.of("templateId", "U" + brand, "brandId", brand));
        String[] query = {"msgId", msgId, "brandId", String.valueOf(brand)};
        assertThat(getJson("/graphicTemplateServiceRpc/groupSendingDoing", query).getJSONObject("data").getString("status")).isEqualTo("SENDING");
        getJson("/graphicTemplateServiceRpc/groupSendDelete", query);
        // The second delete must leave the records exactly as one delete did.
        getJson("/graphicTemplateServiceRpc/groupSendDelete", query);
        // Left are the sending made above, which has neither msgId nor templateId, and both
        // templates; only the record with the msgId is gone.
        assertThat(standInRecords("GraphicTemplateServiceFeign", "brandId", brand)).extracting(record -> record.get("msgId"), record -> record.get("templateId"))
                .containsExactlyInAnyOrder(tuple(null, null), tuple(null, "T" + brand), tuple(null, "U" + brand));
    }
}
