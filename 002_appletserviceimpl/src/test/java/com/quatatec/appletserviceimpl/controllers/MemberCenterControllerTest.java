/*
 * Exercises the member-centre endpoints against rows that each test writes with jdbc into a brand
 * made for that test, plus standIn entries for the remote services. The @BeforeEach method sets up
 * the brand's template and two functions, and the tests then read the template, home page,
 * bottom-bar page and slides for that brand. Images are checked to come back with the "/qiniu/"
 * path before the stored name, while colour card styles come back unchanged. Member calls carry
 * the seeded session, and the union id is written under it in Redis first.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The member centre's home page: the brand's template, functions, slides and the member's card. */
class MemberCenterControllerTest extends JobTestBase {

    /**
     * Set anew before each test, so rows from earlier tests or runs belong to other brands.
     */
    private long brand;

    /** A brand of its own with template T001 (bottom bar shown) and two functions: one renamed, one an H5 page. */
    @BeforeEach
    void brandWithTemplate() {
        // The value lies between 5000 and 1,000,004,999, so it never meets the brands 1 and 1001
        // that other checks use.
        brand = 5000 + System.nanoTime() % 1_000_000_000;
        jdbc.update("INSERT INTO applet_template (template_code) VALUES ('T001')");
        // MAX(id) picks the template row inserted just above, which assumes no other insert into
        // applet_template comes between the two statements.
        jdbc.update("INSERT INTO applet_brand_template_rel (sys_brand_id, applet_template_id, isok_bottom, valid) "
                + "VALUES (?, (SELECT MAX(id) FROM applet_template), 1, 1)", brand);
        jdbc.update("INSERT INTO applet_function (function_code, function_name, function_url, function_logo_one) VALUES ('F1', 'Points', '/pages/points', 'f/points.png')");
        jdbc.update("INSERT INTO applet_brand_function_rel (sys_brand_id, applet_function_id, custom_function_name, customer_name, customer_text, function_logo, sort, valid) "
                + "VALUES (?, (SELECT MAX(id) FROM applet_function), 'My points', 1, 1, 'f/mine.png', 1, 1)", brand);
        jdbc.update("INSERT INTO applet_function (function_code, function_name, function_url, function_logo_one) "
                + "VALUES ('F2', 'Mall', '/pages/subPages/webViewH5/main?dbredirect=', 'f/mall.png')");
        // F2 has customer_name 0, so it keeps its own name "Mall" and logo. Its customer_url is
        // percent-encoded and appended after the function's "dbredirect=".
        jdbc.update("INSERT INTO applet_brand_function_rel (sys_brand_id, applet_function_id, customer_name, customer_text, customer_url, sort, valid) "
                + "VALUES (?, (SELECT MAX(id) FROM applet_function), 0, 0, 'https://mall/a?b=1', 2, 1)", brand);
    }

    @Test
    void theTemplateListsTheBrandsFunctionsAsConfigured() throws Exception {
        standIn("AppletServiceFeign.judgePayLevelCard", "sysBrandId", brand);
        JSONObject template = postForm("/memberCenter/getTemplateInfo", "sysBrandId", String.valueOf(brand)).getJSONObject("data");
        assertThat(template.getString("templateCode")).isEqualTo("T001");
        assertThat(template.getBoolean("payLevelFlag")).isTrue();
        List<JSONObject> functions = template.getJSONArray("appletFunctionPOList").toJavaList(JSONObject.class);
        assertThat(functions.get(0).getString("functionName")).isEqualTo("My points");
        assertThat(functions.get(0).getString("functionLogoOne")).endsWith("/qiniu/f/mine.png");
        assertThat(functions.get(1).getString("functionName")).isEqualTo("Mall");
        assertThat(functions.get(1).getString("functionLogoOne")).endsWith("/qiniu/f/mall.png");
        // The whole customer_url, including its "?" and "=", is encoded, so it stays one parameter
        // value of the H5 page's link.
        assertThat(functions.get(1).getString("functionUrl"))
                .isEqualTo("/pages/subPages/webViewH5/main?dbredirect=https%3A%2F%2Fmall%2Fa%3Fb%3D1");

        // Brand 1 has no template row, so data is the not-found message text instead of an object.
        assertThat(postForm("/memberCenter/getTemplateInfo", "sysBrandId", "1").getString("data")).isEqualTo("模板未找到或模板未配置");
    }

    /** A member sees their level's card and the brand's share image, a visitor the card of the brand's entry level. */
    @Test
    void theHomePageShowsTheCardOfTheMembersLevelOrTheEntryLevel() throws Exception {
        // Levels reuse the brand's number, so their grade ids do not meet other tests' rows. The
        // member's level gets an image card, and level + 1, the entry level from queryMemberSys,
        // gets the colour '#ff0000'.
        long level = brand;
        jdbc.update("INSERT INTO applet_vip_cart (sys_brand_id, grade_id, is_img, card_style, valid) VALUES (?, ?, 1, 'card/member.png', 1)", brand, level);
        jdbc.update("INSERT INTO applet_vip_cart (sys_brand_id, grade_id, is_img, card_style, valid) VALUES (?, ?, 0, '#ff0000', 1)", brand, level + 1);
        standIn("AppletServiceFeign.queryMemberCardInfo", "memberCode", MEMBER_CODE, "levelId", level, "levelName", "Gold", "wxNick", "Lin", "wxHeadPortraits", "head/lin.png");
        standIn("MemberLevelApiService.queryMemberSys", "brandId", brand, "newLevelId", level + 1);
        standIn("MbrCenterPictureRpc", "sysBrandId", brand, "isShareImg", "share/1.png");

        MockHttpServletRequestBuilder member = asSeededMember(post("/memberCenter/getHomePage")).param("sysBrandId", String.valueOf(brand));
        // Builds the request once only to read the session header that asSeededMember set. That
        // lets the union id be stored under "getUnionId" plus that session before the real call.
        redis.stringSetString("getUnionId" + member.buildRequest(new MockServletContext()).getHeader("quatatecSessionId"), "unionid-M10001");
        JSONObject page = call(member).getJSONObject("data");
        assertThat(page.getString("memberCode")).isEqualTo(MEMBER_CODE);
        assertThat(page.getString("cardStyle")).endsWith("/qiniu/card/member.png");
        assertThat(page.getString("modularContent")).endsWith("/qiniu/share/1.png");
        assertThat(page.getJSONObject("memberCardLevelModelBo").getString("wxHeadPortraits")).endsWith("/qiniu/head/lin.png");
        assertThat(page.getJSONObject("memberCardLevelModelBo").getString("levelName")).isEqualTo("Gold");

        JSONObject visitor = postForm("/memberCenter/getHomePage", "sysBrandId", String.valueOf(brand)).getJSONObject("data");
        // A visitor without session gets the entry level's card, a colour returned without the
        // "/qiniu/" path, and no member code.
        assertThat(visitor.getString("cardStyle")).isEqualTo("#ff0000");
        assertThat(visitor.getString("memberCode")).isNull();
    }

    @Test
    void theBottomBarPageShowsTheMembersCardAndTheBrandsFunctions() throws Exception {
        // A card row for this brand, so that cardStyle is filled.
        jdbc.update("INSERT INTO applet_vip_cart (sys_brand_id, grade_id, is_img, card_style, valid) VALUES (?, 3001, 0, '#00ff00', 1)", brand);
        MockHttpServletRequestBuilder member = asSeededMember(post("/memberCenter/getBtfRel")).param("sysBrandId", String.valueOf(brand));
        redis.stringSetString("getUnionId" + member.buildRequest(new MockServletContext()).getHeader("quatatecSessionId"), "unionid-M10001");
        JSONObject page = call(member).getJSONObject("data");
        assertThat(page.getJSONArray("appletFunctionPOList")).hasSize(2);
        assertThat(page.getJSONObject("memberCardLevelModelBo").getString("wxNick")).isEqualTo("Lin");
        assertThat(page.getJSONObject("memberCardLevelModelBo").getInteger("countIntegral")).isEqualTo(500);
        assertThat(page.getString("cardStyle")).isNotNull();
    }

    /** The slides of the brand, and in the questionnaire's time the questionnaire first for a member who has one. */
    @Test
    void theSlidesPutTheMembersQuestionnaireFirst() throws Exception {
        jdbc.update("INSERT INTO applet_resources (sys_brand_id, modular_code, modular_type, modular_content, sort, is_share_img, valid) "
                + "VALUES (?, 'M004', '2', 'slide/1.png', 1, 0, 1), (?, 'M004', '2', 'slide/share.png', 2, 1, 1)", brand, brand);
        // The questionnaire row's card_no is the member code sent below, "Q" + brand, and its type
        // 'A' is the value expected in the first slide's parameters.
        jdbc.update("INSERT INTO member_questionnaire_temp (card_no, type) VALUES (?, 'A')", "Q" + brand);

        List<JSONObject> slides = postForm("/memberCenter/getSlideImg", "sysBrandId", String.valueOf(brand), "memberCode", "Q" + brand)
                .getJSONArray("data").toJavaList(JSONObject.class);
        // Two slides come back from two resource rows plus one questionnaire. The questionnaire is
        // first, with urlType "4", and slide/1.png is second, so the share image row (is_share_img
        // 1) is not listed as a slide.
        assertThat(slides).hasSize(2);
        assertThat(slides.get(0).getString("urlType")).isEqualTo("4");
        assertThat(slides.get(0).getJSONArray("urlParamVOS").getJSONObject(1).getString("value")).isEqualTo("A");
        assertThat(slides.get(1).getString("modularContent")).endsWith("/qiniu/slide/1.png");
    }

    /** A member's guide comes from the shared link they came by, unless another guide already serves them. */
    @Test
    void aLinksStoreAndGuideBecomeTheMembersService() throws Exception {
        long traceId = System.nanoTime();
        // traceValue carries the link's store 5002 and guide 62.
        standIn("CoreTraceFeign", "traceId", traceId, "sysCompanyId", 101, "unionId", "none", "traceValue", "{\"storeId\":5002,\"guideId\":62}");
        call(asSeededMember(post("/memberCenter/processTraceForStore")).param("traceId", String.valueOf(traceId)).param("memberCode", MEMBER_CODE));
        // The seeded member's service store (5001) is not the brand's open-card store, so only the guide is given.
        assertThat(standInRecords("CompanyMemberApiService.batchUpdateServiceGuide:calls", "serviceGuideId", 62))
                .singleElement().satisfies(call -> assertThat(call.get("serviceStoreId")).isEqualTo(5001));
    }

    @Test
    void lookupsAnswerWhatTheServicesHold() throws Exception {
        standIn("CenterStageServiceRpc", "petCard", "PET1", "verificationCode", "123456");
        assertThat(postForm("/memberCenter/getVerificationCode", "petCard", "PET1").getString("data")).isEqualTo("123456");
        standIn("IntegralRecordApiService", "cardNo", "C10001", "expireIntegral", 50);
        assertThat(call(asSeededMember(post("/memberCenter/queryExpireIntegral")).param("cardNo", "C10001")).getJSONObject("data")
                .getInteger("expireIntegral")).isEqualTo(50);
        standIn("MemberCardProgramApiService", "memberCode", "M" + brand, "cardNo", "C" + brand);
        // A member whose card is "C" + brand asking about C10001 gets null data, so the expired
        // points of a card are only told to its own member.
        assertThat(call(asMember("M" + brand, post("/memberCenter/queryExpireIntegral")).param("cardNo", "C10001")).get("data")).isNull();
        // getMemberInfo reads memberCode from the parameter, not from the session, and answers
        // with a message when the parameter is left out.
        assertThat(call(asSeededMember(post("/memberCenter/getMemberInfo"))).getString("message")).isEqualTo("memberCode未传");
        assertThat(call(asSeededMember(post("/memberCenter/getMemberInfo")).param("memberCode", MEMBER_CODE)).getJSONObject("data").getString("phone"))
                .isEqualTo("13800000001");
    }
}
