/*
 * Drives the member-order endpoints under /menberOderby through MockMvc. Each test saves records
 * into STAND_IN under a service-and-method key, then checks what the endpoints answer for the
 * member set by asSeededMember. Order numbers and template codes carry System.nanoTime(), so
 * records from earlier runs or other tests are not matched. The evaluation test needs its calls in
 * order: the order is saved with evaluateStatus 1, evaluated once, refused on the second try, then
 * read back.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

class MenberOderbyControllerTest extends JobTestBase {

    /**
     * Prefix that bare picture names are expected to gain when evaluations and uploads are
     * answered, read from the qiniu.domain property.
     */
    @Value("${qiniu.domain}")
    private String qiniuDomain;

    @Test
    void theMembersOrdersAndOneOrdersDetail() throws Exception {
        String orderNo = "OD" + System.nanoTime();
        // Two orders belong to the seeded member and the third to another member code, all under
        // brand 1001, so the list must filter by member. Each order is saved for both the list
        // lookup and the detail lookup.
        for (String[] order : new String[][] {{orderNo + "-1", MEMBER_CODE}, {orderNo + "-2", MEMBER_CODE}, {orderNo + "-3", "M-OTHER"}}) {
            STAND_IN.save("MemberOrderApiService.queryOrderList", Map.of("orderNo", order[0], "memberCode", order[1], "brandId", 1001));
            STAND_IN.save("MemberOrderApiService.queryOrderInfo", Map.of("orderNo", order[0], "memberCode", order[1], "brandId", 1001, "evaluateStatus", 1));
        }
        // A page size of 100 lets both of the member's orders fit on the first page, so this check
        // does not depend on how many other orders exist.
        JSONArray list = call(asSeededMember(post("/menberOderby/queryMemberOrderList")).param("pageNum", "1").param("pageSize", "100"))
                .getJSONObject("data").getJSONArray("list");
        assertThat(list.stream().map(o -> ((JSONObject) o).getString("orderNo"))).contains(orderNo + "-1", orderNo + "-2")
                .doesNotContain(orderNo + "-3");
        // With one record per page, page 2 is expected to hold the "-2" order, which ties paging
        // to the order in which the records were saved.
        assertThat(call(asSeededMember(post("/menberOderby/queryMemberOrderList")).param("pageNum", "2").param("pageSize", "1"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("orderNo")).isEqualTo(orderNo + "-2");
        // The "-3" order belongs to "M-OTHER", so asking for it as the seeded member yields null
        // data rather than another member's order.
        assertThat(call(asSeededMember(post("/menberOderby/queryOrderInfo")).param("orderNo", orderNo + "-3")).getJSONObject("data")).isNull();
        // Leaving out orderNo is answered with a message asking for the order number instead of
        // data.
        assertThat(call(asSeededMember(post("/menberOderby/queryOrderInfo"))).getString("message")).isEqualTo("请输入订单编号");
    }

    /** An evaluation's pictures are kept as one list and come back as addresses on the picture host; the order is evaluated once. */
    @Test
    void anEvaluationIsSavedAndShownWithItsPictures() throws Exception {
        String orderNo = "OE" + System.nanoTime();
        STAND_IN.save("MemberOrderApiService.queryOrderInfo", Map.of("orderNo", orderNo, "memberCode", MEMBER_CODE, "evaluateStatus", 1, "storeName", "一号店"));
        // The store name is read back from the order detail and sent with the evaluation, so the
        // saved evaluation's storeName comes from the order lookup.
        String store = call(asSeededMember(post("/menberOderby/queryOrderInfo")).param("orderNo", orderNo)).getJSONObject("data").getString("storeName");
        // One detail line holds a bare file name and a full address, to check that only the bare
        // name is prefixed on the way out. The space inside the content checks that the text is
        // stored unchanged.
        String details = "[{\"orderDetailNo\":\"" + orderNo + "-1\",\"evaluateContent\":\"很 好\",\"evaluateScore\":\"5\","
                + "\"evaluatePictureList\":[\"a.png\",\"http://img/b.png\"]}]";

        JSONObject saved = call(asSeededMember(post("/menberOderby/addOrderEvaluate")).param("orderNo", orderNo).param("type", "1").param("storeName", store)
                .param("orderDetailEvaluateModelList", details));
        assertThat(saved.getInteger("code")).as(saved.toJSONString()).isZero();
        // After a successful save, the order number is expected as a redis key holding "1". The
        // identical second attempt below is refused with the repeat-evaluation message.
        assertThat(redis.stringGetStringByKey(orderNo)).isEqualTo("1");
        assertThat(call(asSeededMember(post("/menberOderby/addOrderEvaluate")).param("orderNo", orderNo).param("type", "1").param("storeName", store)
                .param("orderDetailEvaluateModelList", details)).getString("message")).isEqualTo("已成功评价过不能重复评价");

        JSONObject evaluation = call(asSeededMember(post("/menberOderby/queryOrderEvaluateInfo")).param("orderNo", orderNo)).getJSONObject("data");
        assertThat(evaluation.getString("storeName")).isEqualTo("一号店");
        JSONObject detail = evaluation.getJSONArray("orderDetailEvaluateModelList").getJSONObject(0);
        assertThat(detail.getString("evaluateContent")).isEqualTo("很 好");
        // The bare name becomes qiniuDomain followed by the name, while the full address comes
        // back as given, in the same order.
        assertThat(detail.getJSONArray("evaluatePictureList")).containsExactly(qiniuDomain + "a.png", "http://img/b.png");
    }

    @Test
    void questionnaireIsOfferedWhenTheBrandRewardsIt() throws Exception {
        String template = "QT" + System.nanoTime();
        // Two configs for brand 1001 differ by orderType. Only the true one carries a template
        // code, which links it to the template saved next.
        STAND_IN.save("EvaluationQuestionnaireFeign.queryEvalConfig", Map.of("sysBrandId", 1001, "orderType", true, "evaluationType", true, "templateCode", template));
        STAND_IN.save("EvaluationQuestionnaireFeign.queryEvalConfig", Map.of("sysBrandId", 1001, "orderType", false, "evaluationType", false));
        STAND_IN.save("EvaluationQuestionnaireFeign.queryQuestionTemplate", Map.of("templateCode", template, "templateName", "满意度"));

        assertThat(call(asSeededMember(post("/menberOderby/queryQuestionTemplate")).param("orderType", "true"))
                .getJSONObject("data").getString("templateName")).isEqualTo("满意度");
        // With orderType false, the matched config has no template, and the answer is code 101
        // instead of data.
        assertThat(call(asSeededMember(post("/menberOderby/queryQuestionTemplate")).param("orderType", "false")).getInteger("code")).isEqualTo(101);

        String orderNo = "OQ" + System.nanoTime();
        STAND_IN.save("MemberOrderApiService.queryOrderInfo", Map.of("orderNo", orderNo, "memberCode", MEMBER_CODE, "evaluateStatus", 1));
        // Type 2 saves questionnaire answers rather than detail evaluations. It takes a guide id,
        // the template code and a JSON list of answers.
        assertThat(call(asSeededMember(post("/menberOderby/addOrderEvaluate")).param("orderNo", orderNo).param("type", "2")
                .param("guideId", "7").param("templateCode", template).param("questionnaireList", "[{\"answer\":\"A\"}]"))
                .getInteger("code")).isZero();
        // The saved answers are read back by order number, and the answer JSON is expected inside
        // templateJsonOrder.
        JSONObject answers = call(asSeededMember(post("/menberOderby/queryAnswerOrderDetail")).param("orderNo", orderNo)).getJSONObject("data");
        assertThat(answers.getString("memberCode")).isEqualTo("C10001");
        assertThat(answers.getString("templateJsonOrder")).contains("\"answer\":\"A\"");
    }

    /** An evaluation picture is put on the picture host and answered with its address there. */
    @Test
    void anEvaluationPictureIsUploaded() throws Exception {
        // The content carries System.nanoTime() so the uploaded bytes are unique and the fetch
        // below cannot match an older file.
        byte[] picture = ("picture " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // The upload is sent without asSeededMember, and the answer's data is the picture's
        // address.
        String url = call(multipart("/menberOderby/uploadEvaluatePic").file("file", picture)).getString("data");
        assertThat(url).startsWith(qiniuDomain);
        // Fetching the answered address over HTTP must return exactly the uploaded bytes.
        assertThat(new RestTemplate().getForObject(url, byte[].class)).isEqualTo(picture);
    }

    @Test
    void theWordsAnEvaluationNeedsForItsReward() throws Exception {
        STAND_IN.save("ActivityServiceRpc.getMinActivityEvaluationWordNum", Map.of("brandId", 1001, "minActivityEvaluationWordNum", 15));
        // The configured minimum of 15 words for brand 1001 is spliced into the fixed reward
        // sentence that comes back as data.
        assertThat(call(asSeededMember(post("/menberOderby/getMinActivityEvaluationWordNum"))).getString("data")).isEqualTo("评价满15个字可获得丰厚奖励哦~");
    }
}
