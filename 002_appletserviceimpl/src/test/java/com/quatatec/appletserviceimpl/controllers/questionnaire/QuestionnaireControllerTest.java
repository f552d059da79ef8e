/*
 * Checks the questionnaire endpoints. Opening a questionnaire publishes a message on
 * ENTER_QUESTIONNAIRE, which a test listener collects. Templates are checked and read by code.
 * Order evaluations, task surveys and general surveys are saved with details from the member,
 * guide and store records. Refusals cover a missing template code, a repeated evaluation and a
 * survey of the wrong type, and saved records are removed after each test.
 */
package com.quatatec.appletserviceimpl.controllers.questionnaire;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class QuestionnaireControllerTest extends JobTestBase {

    /** Takes the "entered a questionnaire" events, in place of the service that counts them. */
    @RocketMQMessageListener(topic = "ENTER_QUESTIONNAIRE")
    static class Entries extends Messages {
    }

    /**
     * Posts the body as JSON to /questionnaire/{job} in the given member's session.
     */
    private JSONObject answer(String member, String job, Map<String, Object> body) throws Exception {
        return call(asMember(member, post("/questionnaire/" + job)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** Opening a questionnaire is announced; its template is checked and shown; a missing template code is refused. */
    @Test
    void opensChecksAndShowsQuestionnaire() throws Exception {
        // The listener is registered before the request, so the published message is not missed.
        Entries entries = listen(new Entries());
        String template = "QT" + System.nanoTime();
        call(asSeededMember(post("/questionnaire/enterQuestionnaire")).param("templateCode", template));
        // poll waits up to five seconds. If nothing arrives it returns null, and the assertions
        // below then fail.
        JSONObject entry = JSON.parseObject(entries.received.poll(5, TimeUnit.SECONDS));
        assertThat(entry.getString("templateCode")).isEqualTo(template);
        assertThat(entry.getString("memberCode")).isEqualTo(MEMBER_CODE);

        STAND_IN.save("EvaluationQuestionnaireFeign.checkQuestionnaireTempValid", Map.of("templateCode", template, "questionnaireTempValid", 1));
        assertThat(call(asSeededMember(post("/questionnaire/checkQuestionnaireTempValid")).param("templateCode", template)).getInteger("data")).isEqualTo(1);
        STAND_IN.save("EvaluationQuestionnaireFeign.queryQuestionnaireTemp", Map.of("templateCode", template, "memberCode", MEMBER_CODE, "title", "After sale"));
        assertThat(call(asSeededMember(post("/questionnaire/getQuestionTemplateByCode")).param("templateCode", template))
                .getJSONObject("data").getString("title")).isEqualTo("After sale");
        // A request without templateCode is refused with the empty-template-code message.
        assertThat(call(asSeededMember(post("/questionnaire/getQuestionTemplateByCode"))).getString("message")).isEqualTo("模板编号为空");
    }

    /** An order's evaluation is saved with the guide and the member's card, once: an order evaluated before is refused. */
    @Test
    void evaluatesOrderOnce() throws Exception {
        String member = "Q" + System.nanoTime();
        long guide = System.nanoTime();
        // This app id mapping supplies brand 1001 and company 101 to the saved evaluation.
        STAND_IN.save("WxPublicServiceFeign.getWxPublicPOByAppId", Map.of("appId", "wx0000000000000000", "sysBrandId", 1001, "sysCompanyId", 101));
        // The member record's brandId is set to the guide's stamp, not 1001. The expected
        // sysBrandId 1001 on the saved record therefore comes from the app id mapping, not the
        // member record.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("memberCode", member, "groupMemberCode", "G" + member, "brandId", guide, "cardNo", "K" + member, "name", "Qi"));
        // Order O1 has evaluateStatus 1 and can be evaluated. O2 has status 2 and counts as
        // already evaluated.
        STAND_IN.save("MemberOrderApiService.queryOrderInfo", Map.of("memberCode", member, "orderNo", "O1", "evaluateStatus", 1));
        STAND_IN.save("MemberOrderApiService.queryOrderInfo", Map.of("memberCode", member, "orderNo", "O2", "evaluateStatus", 2));
        STAND_IN.save("StaffServiceRpc.getStaffById", Map.of("sysStaffId", guide, "staffCode", "G1", "staffName", "Guide"));

        Map<String, Object> evaluation = Map.of("orderNo", "O1", "questionnaireType", 1, "templateCode", "T", "guideId", guide, "surveyQuestionnaireVO", "{}");
        assertThat(answer(member, "addOrderEvaluate", evaluation).getInteger("code")).isZero();
        // The saved evaluation carries the guide's staff code G1 and the member's card number
        // K+member.
        assertThat(STAND_IN.find("EvaluationQuestionnaireFeign", Map.of("orderNo", "O1", "memberCode", member))).singleElement()
                .satisfies(saved -> assertThat(saved).containsEntry("shopGuideCode", "G1").containsEntry("memberCardNo", "K" + member).containsEntry("sysBrandId", 1001));
        // Evaluating O2 is refused with the already-evaluated message.
        assertThat(answer(member, "addOrderEvaluate", Map.of("orderNo", "O2", "questionnaireType", 1, "guideId", guide)).getString("message"))
                .isEqualTo("已成功评价过不能重复评价");
        STAND_IN.remove("EvaluationQuestionnaireFeign", Map.of("memberCode", member));
    }

    /** A task's survey and a general survey are saved with the member's card and service store; a survey of the wrong type is refused. */
    @Test
    void savesTaskAndGeneralSurveys() throws Exception {
        String member = "Q" + System.nanoTime();
        long store = System.nanoTime();
        // The member's serviceStoreId is the stamp, which the store lookup resolves to Store 5001.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("memberCode", member, "groupMemberCode", "G" + member, "brandId", store, "cardNo", "K" + member, "serviceStoreId", store));
        STAND_IN.save("StoreServiceRpc.getSysStoreById", Map.of("sysStoreId", store, "storeName", "Store 5001"));
        answer(member, "addTaskQuestionnaire", Map.of("mktTaskId", 8, "questionnaireType", 2, "templateCode", "TS"));
        answer(member, "addCommonQuestionnaire", Map.of("questionnaireType", 3, "templateCode", "GS"));
        // Both surveys must be saved with the member's card number and the service store's name.
        assertThat(STAND_IN.find("EvaluationQuestionnaireFeign", Map.of("memberCode", member))).hasSize(2)
                .allSatisfy(saved -> assertThat(saved).containsEntry("memberCardNo", "K" + member).containsEntry("storeName", "Store 5001"));
        // A task questionnaire of type 3 is refused with the message that the task is not a
        // survey.
        assertThat(answer(member, "addTaskQuestionnaire", Map.of("mktTaskId", 8, "questionnaireType", 3)).getString("message")).isEqualTo("非调查问卷任务");
        STAND_IN.remove("EvaluationQuestionnaireFeign", Map.of("memberCode", member));
    }
}
