package com.quatatec.appletserviceimpl.idempotent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The open-card follow-up runs once for a member's click; a repeat inside its window is refused, also when it arrives at the same moment. */
class IdempotentAspectTest extends JobTestBase {

    private JSONObject openCard(String session, String unionId) throws Exception {
        // The form filled in on WeChat's activation page, as the WeChat stand-in reads it from the ticket.
        String form = "{\"USER_FORM_INFO_FLAG_MOBILE\":\"13900000006\",\"USER_FORM_INFO_FLAG_SEX\":\"男\"}";
        Map<String, String> body = Map.of("appid", "wx0000000000000000", "unionId", unionId, "openId", "o-" + unionId, "cardId", "pCard",
                "electCode", "E-" + unionId, "activateTicket", Base64.getEncoder().encodeToString(form.getBytes(StandardCharsets.UTF_8)));
        return call(post("/user/businessAfterOpenCard").header("quatatecSessionId", session)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    @Test
    void aRepeatedOpenCardCallInsideItsWindowIsRefused() throws Exception {
        String unionId = "u-" + System.nanoTime();
        String memberCode = openedMember("o-" + unionId);
        // The member service opens the card for the form's mobile and sex (男: 2).
        standIn("MemberElectCardOpenCardApiService", "wxUnionId", unionId, "electCardMobile", "13900000006", "electCardSex", 2,
                "memberCode", memberCode, "phone", "13900000006", "brandId", 1001, "sysCompanyId", 101, "cardStatus", "1");

        JSONObject first = openCard("s-" + unionId, unionId);
        assertThat(first.getJSONObject("data").getString("memberCode")).as(first.toJSONString()).isEqualTo(memberCode);
        assertThat(redis.stringGetStringByKey("s-" + unionId + "memberCode")).isEqualTo(memberCode);
        assertThat(openCard("s-" + unionId, unionId).getString("message")).isEqualTo("操作频繁，请稍后重试");
        // Another member's call is a different key.
        assertThat(openCard("s-" + unionId, unionId + "-2").getString("message")).isNotEqualTo("操作频繁，请稍后重试");

        // Identical calls that arrive together run once: all but one are refused.
        Callable<String> click = () -> openCard("s-" + unionId, unionId + "-3").getString("message");
        assertThat(together(Collections.nCopies(8, click))).filteredOn("操作频繁，请稍后重试"::equals).hasSize(7);
    }
}
