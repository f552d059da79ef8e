package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Jobs that read and write the maker's services, answered by the stand-in server from its seed. */
class StandInServerTest extends JobTestBase {

    @Test
    void theSeededMembersPersonalInformationComesShapedByTheApplication() throws Exception {
        JSONObject answer = call(asSeededMember(post("/menberCenterPersonal/getBaseAndExtendPropertyValue").param("brandId", "1001")));
        assertThat(answer.getInteger("code")).isEqualTo(0);
        JSONArray base = answer.getJSONObject("data").getJSONArray("base");
        assertThat(base.getJSONObject(0).getString("propertyValue")).isEqualTo("Lin");
        // Gender 3 is shown as unset; the open-card time can't be edited once reviewed.
        assertThat(base.getJSONObject(1).getString("propertyValue")).isEmpty();
        assertThat(base.getJSONObject(2).getString("edit")).isEqualTo("3");
        assertThat(answer.getJSONObject("data").getJSONArray("extend").getJSONObject(0).getString("perfectFieldTask")).isEqualTo("0");
    }

    @Test
    void aBoundGiftCardIsListedAmongTheMembersCards() throws Exception {
        String cardNo = "MJ" + UUID.randomUUID();
        JSONObject bound = call(asSeededMember(post("/mjGiftCard/bindGiftCard").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("cardNo", cardNo, "password", "1234")))));
        assertThat(bound.getInteger("code")).isEqualTo(0);

        JSONObject page = call(asSeededMember(post("/mjGiftCard/selectPage").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pageNum\":1,\"pageSize\":50}"))).getJSONObject("data");
        assertThat(page.getJSONArray("list").stream().map(card -> ((JSONObject) card).getString("cardNo"))).contains(cardNo);
        assertThat(page.getJSONArray("list").getJSONObject(0).getString("memberCode")).isEqualTo("M10001");
    }
}
