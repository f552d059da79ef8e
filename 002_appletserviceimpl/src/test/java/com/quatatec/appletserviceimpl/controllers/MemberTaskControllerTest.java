/*
 * Checks the member task endpoints: the member's questionnaire task list, a visitor's link for a
 * third-party questionnaire, saving a member's answers, and the lookups of template, reward and
 * the brand's task settings. Tasks, templates and answers are saved in STAND_IN under keyed
 * service names, and each test gives its member or template a nanoTime suffix so rows don't meet
 * across runs. The list test also shows that the request must carry the member (asMember); without
 * it the endpoint answers with a sign-in-again message. The answer test reads back what the
 * endpoint saved and removes it afterwards.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberTaskControllerTest extends JobTestBase {

    /** The member's questionnaire tasks, newest first, with the blank template or the member's own answers once rewarded. */
    @Test
    void listsTasksNewestFirstWithTheirQuestionnaires() throws Exception {
        // A unique member code, so only the two tasks saved below belong to this member.
        String member = "T" + System.nanoTime();
        // Task 1 is of type 6, not yet rewarded, and starts at 1_000_000; its template Q1 is
        // expected back blank.
        STAND_IN.save("TaskServiceForWXRpc.getCompleteTaskVg", Map.of("groupMemberCode", member, "taskType", 6, "taskId", 1, "sysBrandId", 1001,
                "templateCode", "Q1", "rewarded", 0, "startTime", 1_000_000L));
        // Task 2 is rewarded and starts later at 2_000_000, so it must come first. It carries the
        // member code that its saved answers are keyed by.
        STAND_IN.save("TaskServiceForWXRpc.getCompleteTaskVg", Map.of("groupMemberCode", member, "taskType", 6, "taskId", 2, "sysBrandId", 1001,
                "templateCode", "Q2", "rewarded", 1, "memberCode", member, "startTime", 2_000_000L));
        // The blank template is keyed only by template code, so it serves the unrewarded task 1.
        STAND_IN.save("EvaluationQuestionnaireFeign.queryQuestionTemplate", Map.of("templateCode", "Q1", "templateJson", "[blank]"));
        // The member's answers are keyed by task id 2 and member code; they replace the template
        // for the rewarded task.
        STAND_IN.save("EvaluationQuestionnaireFeign.queryAnswerOrderByTaskId", Map.of("mktTaskId", 2, "memberCode", member, "templateJsonOrder", "[answered]"));

        JSONObject page = call(asMember(member, post("/memberTask/getMemberTask"))).getJSONObject("data");
        // Joining templateJson and rewarded checks order and content in one assertion. The
        // expected "[answered]1" is the newer, rewarded task with the member's answers, and
        // "[blank]0" is the older task with the empty template.
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(task -> task.getString("templateJson") + task.getInteger("rewarded"))
                .containsExactly("[answered]1", "[blank]0");
        assertThat(call(asMember(member, post("/memberTask/getMemberTask")).param("pageNumber", "2").param("pageSize", "1")).getJSONObject("data")
                .getJSONArray("list").toJavaList(JSONObject.class)).extracting(task -> task.getString("templateJson")).containsExactly("[answered]");
        // A request without asMember gets the message asking the user to sign out and in again,
        // not a task page.
        assertThat(call(post("/memberTask/getMemberTask")).getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }

    /** A visitor opening a third-party questionnaire task gets its link filled with a stand-in phone, the brand's code and the task. */
    @Test
    void fillsThirdPartyQuestionnaireLinkForVisitor() throws Exception {
        // The one number is both taskId and mktTaskId, so the detail is found whichever id the
        // endpoint uses.
        long task = System.nanoTime();
        STAND_IN.save("BrandServiceRpc.getBrandByID", Map.of("sysBrandId", 1001, "brandCode", "B1001"));
        // The link has four %s slots, which the endpoint fills in order; brand 1001 gives the
        // brand code B1001 through BrandServiceRpc.
        STAND_IN.save("TaskServiceForWXRpc.getTaskWXDetail", Map.of("taskId", task, "mktTaskId", task, "sysBrandId", 1001,
                "templateCode", "0000000000", "memberTouristUrl", "https://q/%s/%s/%s/%s"));
        // Posted without asMember, as a visitor. The regex expects, in order: 11111111111 followed
        // by digits, the brand code, the task id, and JH000000000000 followed by digits. The
        // trailing \d+ parts vary per call.
        assertThat(postForm("/memberTask/taskId", "taskId", String.valueOf(task)).getJSONObject("data").getString("memberTouristUrl"))
                .matches("https://q/11111111111\\d+/B1001/" + task + "/JH000000000000\\d+");
    }

    /** A member's answers are saved with the club member's card and store; without a brand they are refused. */
    @Test
    void savesMembersAnswers() throws Exception {
        String member = "T" + System.nanoTime();
        long store = System.nanoTime();
        // The member's card under brand 7001 has its own member code "C" + member, its card number
        // and its service store; all three are expected on the saved answers.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("groupMemberCode", member, "brandId", 7001, "memberCode", "C" + member, "cardNo", "K" + member,
                "serviceStoreId", store));
        // The store name saved with the answers comes from this store lookup through the card's
        // serviceStoreId.
        STAND_IN.save("StoreServiceRpc.getSysStoreById", Map.of("sysStoreId", store, "storeName", "Store 5001"));
        String answers = "[{\"questionTitle\":\"Age\"}]";
        // Answers are posted as a JSON array string, together with the brand and task they belong
        // to.
        call(asMember(member, post("/memberTask/addMemberQuestionnaire")).param("sysBrandId", "7001").param("mktTaskId", "3")
                .param("templateJsonOrder", answers));
        // The saved record is found by the card's member code, not the group code the request was
        // made with.
        assertThat(STAND_IN.find("EvaluationQuestionnaireFeign", Map.of("memberCode", "C" + member))).singleElement().satisfies(saved -> {
            // answerPeopleType 1 marks an answer saved for a member in this flow.
            assertThat(saved).containsEntry("cardNo", "K" + member).containsEntry("storeName", "Store 5001").containsEntry("answerPeopleType", 1);
            // The posted array is saved wrapped in an object under templateList; the single
            // question gives size 1.
            assertThat(JSON.parseObject((String) saved.get("templateJsonOrder")).getJSONArray("templateList")).hasSize(1);
        });
        // Without sysBrandId the request is refused with the missing-brand message, and no answer
        // is saved for it.
        assertThat(call(asMember(member, post("/memberTask/addMemberQuestionnaire"))).getString("message")).isEqualTo("很抱歉，品牌id未传");
        // Removes the saved answer so that this record is not found again by later lookups.
        STAND_IN.remove("EvaluationQuestionnaireFeign", Map.of("memberCode", "C" + member));
    }

    /** A questionnaire by its template code, a task's reward, and the brand's task settings. */
    @Test
    void showsTemplateRewardAndTaskSettings() throws Exception {
        String template = "Q" + System.nanoTime();
        STAND_IN.save("EvaluationQuestionnaireFeign.queryQuestionTemplate", Map.of("templateCode", template, "templateName", "Survey", "templateJson", "[q]"));
        // This endpoint is called with GET, unlike the others here.
        JSONObject questionnaire = call(asSeededMember(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/memberTask/getQuestionnaireTemplate"))
                .param("templateCode", template)).getJSONObject("data");
        assertThat(questionnaire.getString("templateName")).isEqualTo("Survey");
        assertThat(questionnaire.getString("templateJson")).isEqualTo("[q]");

        // The reward is keyed only by task id 44.
        STAND_IN.save("TaskQuestionnaireServiceRpc.getTaskRewardDetail", Map.of("mktTaskId", 44, "rewardIntegral", 5));
        assertThat(postForm("/memberTask/getTaskRewardDetail", "mktTaskId", "44").getJSONObject("data").getInteger("rewardIntegral")).isEqualTo(5);
        // The settings are saved under brand 1001 and company 101. The seeded member's request
        // must resolve to this pair for the title to come back.
        STAND_IN.save("MktTaskMbrDefRpc", Map.of("sysBrandId", 1001, "sysCompanyId", 101, "taskPageTitle", "Tasks"));
        assertThat(call(asSeededMember(post("/memberTask/getTaskMbrDef"))).getJSONObject("data").getString("taskPageTitle")).isEqualTo("Tasks");
    }
}
