/*
 * Checks the HuaiRen endpoints, each against records registered per run. Stored goods on an
 * offline card, exchangeable points from other brands, and drug reservations that are written,
 * listed and fetched by id are covered. Banners and signed health-record queries are also covered;
 * the health records are looked up by the member's ERP id. Missing input and unsigned requests
 * must be answered with the controller's refusal messages.
 */
package com.quatatec.appletserviceimpl.controllers.huaiRen;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;

class HuaiRenControllerTest extends JobTestBase {

    /** The goods left on an offline card, from the connector; a missing card number is refused. */
    @Test
    void answersStorageLeftOnCard() throws Exception {
        // The card number carries nanoTime, so exactly one goods record matches it.
        String card = "OC" + System.nanoTime();
        STAND_IN.save("OutOfConnectServiceFeign.getStorageNum", Map.of("brandId", 1001, "offlineCardNo", card, "goodsName", "vitamin", "num", 3));
        // brandId is sent as a form parameter here, not taken from a session.
        JSONObject answer = postForm("/huairen/getStoreNum", "brandId", BRAND_ID, "offlineCardNo", card);
        assertThat(answer.getJSONArray("data").toJavaList(JSONObject.class)).singleElement()
                .satisfies(goods -> assertThat(goods.getInteger("num")).isEqualTo(3));
        // Leaving out offlineCardNo is refused with the message for an empty offline card number.
        assertThat(postForm("/huairen/getStoreNum", "brandId", BRAND_ID).getString("message")).isEqualTo("线下卡号不能为空");
    }

    /** The points of the member's other brands that can be exchanged, from the members service. */
    @Test
    void answersExchangeablePoints() throws Exception {
        String member = "H" + System.nanoTime();
        // The member H+stamp of brand 1001 has one exchange entry for brand 1002 with balance
        // "80", returned as text.
        STAND_IN.save("MemberIntegralExchangeApiService.getIntegralExchange", Map.of("memberCode", member, "sourceBrandId", 1001,
                "exchangeListVoList", List.of(Map.of("sourceBrandId", 1002, "sourceBrandName", "Lanlan Kids", "balance", "80"))));
        // The request is made as that member, and memberCode is also passed as a parameter.
        assertThat(call(asMember(member, post("/huairen/getIntegralExchange")).param("memberCode", member)).getJSONObject("data")
                .getJSONArray("exchangeListVoList").getJSONObject(0).getString("balance")).isEqualTo("80");
    }

    /** A drug reservation is recorded, listed for its member and shown by its id. */
    @Test
    void recordsListsAndShowsDrugReservation() throws Exception {
        long id = System.nanoTime();
        String member = "H" + id;
        // The record is inserted without a session, and the id given here is used to fetch it back
        // below.
        postJson("/huairen/insertDrugServerRecord", Map.of("mbrDrugReserveId", id, "memberCode", member, "drugName", "aspirin"));
        // The listing sends memberCode in a JSON body, and exactly one record, the aspirin one,
        // must come back.
        assertThat(call(asMember(member, post("/huairen/getHuaiRenDrugServerRecord")).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("memberCode", member)))).getJSONArray("data").toJavaList(JSONObject.class))
                .singleElement().satisfies(record -> assertThat(record.getString("drugName")).isEqualTo("aspirin"));
        assertThat(getJson("/huairen/getDrugServerRecordById", "mbrDrugReserveId", String.valueOf(id)).getJSONObject("data")
                .getString("memberCode")).isEqualTo(member);
        // An empty body is refused with the message for an empty member code.
        assertThat(postJson("/huairen/getHuaiRenDrugServerRecord", Map.of()).getString("message")).isEqualTo("会员编号为空");
    }

    /** The brand's banners, and the member's health records of the type asked (a signed request), from the connector by the member's ERP id. */
    @Test
    void answersBannersAndHealthRecords() throws Exception {
        String member = "H" + System.nanoTime();
        // The banner is registered for brand 1001 and company 101, which the seeded member's
        // session resolves to.
        STAND_IN.save("AdvertisementSpaceServiceFeign", Map.of("sysBrandId", 1001, "sysCompanyId", 101, "banner", "spring.jpg"));
        assertThat(call(asSeededMember(post("/huairen/getAdvertisementSpace"))).getJSONObject("data").getString("banner")).isEqualTo("spring.jpg");

        // The member record gives the ERP id E+member, which is then used as insiderid in the
        // health lookup.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("memberCode", member, "groupMemberCode", "G" + member, "brandId", 1001, "erpId", "E" + member));
        STAND_IN.save("OutOfConnectServiceFeign.getHealth", Map.of("brandId", 1001, "insiderid", "E" + member, "checkType", "1", "totalNum", 1,
                "uricAcidContent", List.of(Map.of("ua", "631 umol/L")), "boolSugarContent", List.of(Map.of("sugar", "5.1"))));
        // The sign is the MD5 hex digest of the query "checkType=1" followed by "&kSign=" and the
        // configured secret. A different parameter string would need a different digest.
        JSONObject health = call(asMember(member, get("/huairen/getHealth")).param("checkType", "1")
                .header("authorizationSign", DigestUtils.md5DigestAsHex("checkType=1&kSign=applet-sign-secret".getBytes())))
                .getJSONObject("data");
        assertThat(health.getInteger("totalNum")).isEqualTo(1);
        // result arrives as a JSON array encoded in a string, so it is parsed again. Only the uric
        // acid entry is expected for checkType 1.
        assertThat(JSON.parseArray(health.getString("result"), JSONObject.class)).singleElement()
                .satisfies(record -> assertThat(record.getString("ua")).isEqualTo("631 umol/L"));
        // The same query without the authorizationSign header is refused with the illegal-request
        // message.
        assertThat(call(asMember(member, get("/huairen/getHealth")).param("checkType", "1")).getString("message")).isEqualTo("非法请求");
    }
}
