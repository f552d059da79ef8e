/*
 * Checks the invitation endpoints, which answer with the page that an invited or shared task
 * should open. The first test seeds an applet function and its brand link through jdbc. It then
 * posts invitedOpenCard with task type 3, with type 2, and with no type. The second test saves a
 * task detail in STAND_IN and reads it back through invitedConfirm, with the share image behind
 * the image host.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberInvitedControllerTest extends JobTestBase {

    /** An invitation opens the card page with the inviter's code; a shared task's own page comes from the task; a missing type is refused. */
    @Test
    void invitationLeadsToThePageOfItsTask() throws Exception {
        long task = System.nanoTime();
        // The function code is made unique with the run's nanoTime value, and MAX(id) makes the
        // link insert select exactly one function row even if that code occurred more than once.
        jdbc.update("INSERT INTO applet_function (function_code, function_name, function_url) VALUES (?, '会员卡', '/pages/card/main')", "F" + task);
        jdbc.update("INSERT INTO applet_brand_function_rel (sys_brand_id, applet_function_id, customer_text, function_logo, sort, valid) "
                + "SELECT ?, MAX(id), 1, 'logo.png', -1000, 1 FROM applet_function WHERE function_code = ?", BRAND_ID, "F" + task);
        String member = "IV" + task;

        // For task type 3 the answer carries the caller's member code as oderMemberCode and the
        // fixed entry page URL, not the card URL seeded above. The logo path points at the image
        // host.
        JSONObject invite = call(asMember(member, post("/memberInvited/invitedOpenCard")).param("taskType", "3").param("taskId", String.valueOf(task)))
                .getJSONObject("data");
        assertThat(invite.getString("oderMemberCode")).isEqualTo(member);
        assertThat(invite.getString("functionUrl")).isEqualTo("/pages/entry/main");
        assertThat(invite.getString("functionLogoOne")).contains("/qiniu/");

        // For type 2 the page URL is taken from the task detail saved here under getURLDetail
        // instead of the fixed entry page.
        STAND_IN.save("TaskServiceForWXRpc.getURLDetail", Map.of("mktTaskId", task, "type", 2, "functionUrl", "/pages/custom/main"));
        JSONObject shared = call(asMember(member, post("/memberInvited/invitedOpenCard")).param("taskType", "2").param("taskId", String.valueOf(task)))
                .getJSONObject("data");
        assertThat(shared.getString("functionUrl")).isEqualTo("/pages/custom/main");

        JSONObject refused = call(asMember(member, post("/memberInvited/invitedOpenCard")).param("taskId", String.valueOf(task)));
        assertThat(refused.getString("message")).isEqualTo("任务类型未输入");
    }

    /** After a share the task's detail comes back with its share image on the image host. */
    @Test
    void sharedTaskShowsItsShareImage() throws Exception {
        long task = System.nanoTime();
        STAND_IN.save("TaskServiceForWXRpc.getTaskWXDetail", Map.of("taskId", task, "mktTaskId", task, "shareImg", "share.png"));

        JSONObject detail = call(asSeededMember(post("/memberInvited/invitedConfirm")).param("mktTaskId", String.valueOf(task))).getJSONObject("data");
        // endsWith rather than equality leaves the host part of the URL to configuration.
        assertThat(detail.getString("shareImg")).endsWith("/qiniu/share.png");
    }
}
