/*
 * Exercises the sign-in and open-card endpoints through MockMvc on the JobTestBase fixture. Each
 * test prepares Redis keys and standIn entries, calls one or more /user endpoints, and checks both
 * the JSON answer and the Redis keys the controller left. Those keys join a session or code to a
 * suffix ("memberCode", "sysBrandId") or a prefix to a session ("getUnionId", "getOpenId"). Later
 * calls then reach the member by sending that session in the quatatecSessionId header. Codes and
 * sessions carry System.nanoTime(), so keys from one test or run do not meet another's.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Sign-in and opening a card through the wechat service's authorization and the member service. */
class LoginControllerTest extends JobTestBase {

    /**
     * Every sign-in here passes this appid, and getBrandIdByAppId maps it to brand 1001, the brand
     * the visitor checks expect.
     */
    private static final String APP_ID = "wx0000000000000000";
    /** The WeChat code of the seeded member's sign-in (seed.json). */
    private static final String SEEDED_CODE = "wxcode-M10001";

    /** The member's name, from a member job called with the session, brand and company that sign-in gave. */
    private String nameOfTheSignedIn(String session, JSONObject signedIn) throws Exception {
        // Sends the brand both as a parameter and as a header, next to the session and company
        // that sign-in returned. The name is the propertyValue of the first entry in data.base, so
        // it depends on that entry's order.
        return call(post("/menberCenterPersonal/getBaseAndExtendPropertyValue").param("brandId", signedIn.getString("sysBrandId"))
                .header("quatatecSessionId", session).header("sysBrandId", signedIn.getString("sysBrandId"))
                .header("sysCompanyId", signedIn.getString("sysCompanyId"))).getJSONObject("data").getJSONArray("base").getJSONObject(0).getString("propertyValue");
    }

    /** The seed's sign-in of its member, in one step; a code that names no member signs in a visitor without card. */
    @Test
    void theSeededCodeSignsInTheMemberAndAnotherCodeAVisitorWithoutCard() throws Exception {
        // Removes a memberCode key for this sign-in's session, so the member code checked below
        // comes from this call and not from an earlier run's key.
        redis.deleteFromRedis("session-M10001memberCode");
        JSONObject member = getJson("/user/getUserInfobyCode", "code", SEEDED_CODE, "appid", APP_ID).getJSONObject("data");
        assertThat(member.getBoolean("openCard")).isTrue();
        assertThat(member.getString("memberCode")).isEqualTo(MEMBER_CODE);
        assertThat(member.getJSONObject("appletByCodeBo").getString("brandLogo")).endsWith("/qiniu/logo/1001.png");
        // The bizvanekey of appletByCodeBo is the session that later calls send as
        // quatatecSessionId. The union id checked next was stored under "getUnionId" followed by
        // that session.
        String session = member.getJSONObject("appletByCodeBo").getString("bizvanekey");
        assertThat(redis.stringGetStringByKey("getUnionId" + session)).isEqualTo("unionid-M10001");
        assertThat(nameOfTheSignedIn(session, member)).isEqualTo("Lin");

        // A nanoTime code never equals SEEDED_CODE, so it resolves to no member. For a nanoTime of
        // 42 the code is "code-42", with openid "o-code-42" and session "s-code-42".
        String code = "code-" + System.nanoTime();
        standIn("UserAuthorizationFeign.wxCodeResolve", "code", code, "appid", APP_ID, "openid", "o-" + code, "quatatecSessionId", "s-" + code);
        JSONObject visitor = getJson("/user/getUserInfobyCode", "code", code, "appid", APP_ID).getJSONObject("data");
        assertThat(visitor.getBoolean("openCard")).isFalse();
        assertThat(visitor.getString("openId")).isEqualTo("o-" + code);
        // The visitor's brand is written under the session from wxCodeResolve plus "sysBrandId",
        // even though no card was opened.
        assertThat(redis.stringGetStringByKey("s-" + code + "sysBrandId")).isEqualTo(BRAND_ID);
    }

    /** The older two steps with the seed's code: it gives the session, the user's data then ties it to the member. */
    @Test
    void theSeededCodesSessionIsTiedToTheMemberByTheirUserInfo() throws Exception {
        redis.deleteFromRedis(SEEDED_CODE + "memberCode");
        // The first of the two steps only yields the session. getUserInfo then works from that
        // session alone, with an empty userInfoData.
        String session = getJson("/user/byCode", "code", SEEDED_CODE, "appid", APP_ID).getJSONObject("data").getString("bizvanekey");
        JSONObject answer = call(post("/user/getUserInfo").header("quatatecSessionId", session).param("userInfoData", "{}").param("appid", APP_ID));
        assertThat(answer.getString("message")).isEqualTo("已开卡");
        assertThat(answer.getJSONObject("data").getString("unionId")).isEqualTo("unionid-M10001");
        assertThat(redis.stringGetStringByKey("Phone:" + MEMBER_CODE)).isEqualTo("13800000001");
        assertThat(nameOfTheSignedIn(session, answer.getJSONObject("data"))).isEqualTo("Lin");

        // A session with no stored sign-in is refused with code -100 instead of being treated as a
        // visitor.
        JSONObject unknown = call(post("/user/getUserInfo").header("quatatecSessionId", "no-such-session").param("userInfoData", "{}").param("appid", APP_ID));
        assertThat(unknown.getInteger("code")).isEqualTo(-100);
        assertThat(unknown.getString("message")).isEqualTo("quatatecSessionId无效");
    }

    @Test
    void aNewVisitorOpensACardWithTheirDecryptedPhone() throws Exception {
        String code = "open-" + System.nanoTime();
        String memberCode = openedMember("o-" + code);
        standIn("UserAuthorizationFeign.byCode", "code", code, "appid", APP_ID);
        standIn("UserAuthorizationFeign.getUserInfo", "quatatecSessionId", code, "openId", "o-" + code, "unionId", "u-" + code,
                "appid", APP_ID, "sysBrandId", 1001, "sysCompanyId", 101);
        standIn("UserAuthorizationFeign.getPhoneNumber", "quatatecSessionId", code, "phoneNumberData", "encrypted", "purePhoneNumber", "13900000003");
        standIn("MiniProgramOpenCardService", "openId", "o-" + code, "phone", "13900000003", "memberCode", memberCode,
                "cardStatus", 1, "operateType", 1, "code", 0);

        // oderMemberCode is sent as the text "null", not left out. The phone field carries the
        // encrypted value that getPhoneNumber turns into 13900000003.
        JSONObject answer = postForm("/user/getMbrAndOpenCard", "code", code, "appid", APP_ID, "userInfoData", "{}", "phone", "encrypted",
                "oderMemberCode", "null");
        JSONObject data = answer.getJSONObject("data");
        assertThat(data.getString("memberCode")).as(answer.toJSONString()).isEqualTo(memberCode);
        assertThat(data.getBoolean("openCard")).isTrue();
        assertThat(data.getString("phone")).isEqualTo("13900000003");
        assertThat(data.getString("skipByBrandId")).isEqualTo("/pages/index/index");
        assertThat(redis.stringGetStringByKey(code + "memberCode")).isEqualTo(memberCode);
        assertThat(redis.stringGetStringByKey("Phone:" + memberCode)).isEqualTo("13900000003");

        // A member the wechat service already knows is signed in without opening another card.
        standIn("UserAuthorizationFeign.byCode", "code", code + "m", "appid", APP_ID);
        standIn("UserAuthorizationFeign.getUserInfo", "quatatecSessionId", code + "m", "openId", "o-" + code, "unionId", "u-" + code,
                "memberCode", memberCode, "sysBrandId", 1001, "sysCompanyId", 101);
        JSONObject known = postForm("/user/getMbrAndOpenCard", "code", code + "m", "appid", APP_ID, "userInfoData", "{}").getJSONObject("data");
        assertThat(known.getString("memberCode")).isEqualTo(memberCode);
        assertThat(redis.stringGetStringByKey(code + "m" + "memberCode")).isEqualTo(memberCode);
        // The second sign-in for the same openId left the number of recorded open-card calls at
        // one. This shows that a memberCode in getUserInfo's answer skips opening.
        assertThat(standInRecords("MiniProgramOpenCardService.openCardV:calls", "openId", "o-" + code)).hasSize(1);

        // Without a code, the endpoint answers with a message and no data, so it is read from the
        // top level.
        assertThat(postForm("/user/getMbrAndOpenCard", "appid", APP_ID, "userInfoData", "{}").getString("message")).isEqualTo("请求参数code为空");
    }

    /** The applet's own open-card call, on a session that sign-in left. */
    @Test
    void aSignedInVisitorOpensACard() throws Exception {
        String session = "card-" + System.nanoTime();
        String memberCode = openedMember("o-" + session);
        // Writes the three keys sign-in would leave under this session (openId, unionId and
        // appId), which openCardMenbr reads instead of resolving a code.
        redis.stringSetString("getOpenId" + session, "o-" + session);
        redis.stringSetString("getUnionId" + session, "u-" + session);
        redis.stringSetString("getAppId" + session, APP_ID);
        standIn("UserAuthorizationFeign.getPhoneNumber", "quatatecSessionId", session, "purePhoneNumber", "13900000004");
        standIn("MiniProgramOpenCardService", "openId", "o-" + session, "phone", "13900000004", "memberCode", memberCode,
                "cardStatus", 1, "operateType", 2, "openCardGuideId", 61, "code", 0);

        JSONObject answer = call(post("/user/openCardMenbr").header("quatatecSessionId", session).param("phone", "encrypted"));
        assertThat(answer.getString("message")).isEqualTo("开卡成功");
        assertThat(answer.getJSONObject("data").getString("memberCode")).isEqualTo(memberCode);
        assertThat(redis.stringGetStringByKey(session + "memberCode")).isEqualTo(memberCode);
        // The same session without a phone parameter is refused by message, before any open-card
        // call.
        assertThat(call(post("/user/openCardMenbr").header("quatatecSessionId", session)).getString("message")).isEqualTo("没有收到手机号");
    }

    /** A visitor whose electronic card was opened before but not finished gets it finished on sign-in. */
    @Test
    void anElectronicCardLeftUnfinishedIsFinishedWhenTheVisitorComesBack() throws Exception {
        String code = "elect-" + System.nanoTime();
        String memberCode = openedMember("o-" + code);
        standIn("UserAuthorizationFeign.byCode", "code", code, "appid", APP_ID);
        standIn("UserAuthorizationFeign.getUserInfo", "quatatecSessionId", code, "openId", "o-" + code, "unionId", "u-" + code,
                "sysBrandId", 1001, "sysCompanyId", 101);
        standIn("MbrElectCardOpenErrorRpcService", "unionId", "u-" + code, "openId", "o-" + code, "electCardOpenErrorId", 71,
                "cardId", "pCard", "electCode", "E1", "electCardInfo", JSON.toJSONString(Map.of("electCardMobile", "13900000005")));
        standIn("MemberElectCardOpenCardApiService", "wxUnionId", "u-" + code, "electCardMobile", "13900000005", "memberCode", memberCode,
                "phone", "13900000005", "brandId", 1001, "sysCompanyId", 101, "wxUnionId", "u-" + code, "cardStatus", "1");

        // Unlike the form posts elsewhere, resolveAndRecord takes a JSON body. The phone in the
        // answer comes from electCardMobile inside the stored electCardInfo, not from a request
        // parameter.
        JSONObject answer = call(post("/user/resolveAndRecord").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("code", code, "appid", APP_ID, "userInfoData", "{}"))));
        JSONObject data = answer.getJSONObject("data");
        assertThat(data.getString("memberCode")).as(answer.toJSONString()).isEqualTo(memberCode);
        assertThat(data.getString("phone")).isEqualTo("13900000005");
        assertThat(data.getBoolean("openCard")).isTrue();
        assertThat(redis.stringGetStringByKey(code + "memberCode")).isEqualTo(memberCode);
    }

    @Test
    void aClubBrandsCardIsFoundThroughTheGroupMember() throws Exception {
        // The club member is unique per run and points at the seeded member through
        // groupMemberCode. Brand 1002 therefore finds a card, while brand 1003 has no such entry.
        String clubMember = "CLUB" + System.nanoTime();
        standIn("MemberInfoApiService", "memberCode", clubMember, "groupMemberCode", MEMBER_CODE, "brandId", 1002);
        JSONObject club = call(asSeededMember(get("/user/getClubUserInfo")).header("clubBrandId", "1002").param("appid", APP_ID));
        assertThat(club.getString("message")).isEqualTo("已开卡");
        assertThat(club.getJSONObject("data").getLong("sysBrandId")).isEqualTo(1002);
        JSONObject notJoined = call(asSeededMember(get("/user/getClubUserInfo")).header("clubBrandId", "1003").param("appid", APP_ID));
        assertThat(notJoined.getString("message")).isEqualTo("未开卡");
    }

    @Test
    void theBrandAndItsElectronicCardComeFromTheAppId() throws Exception {
        assertThat(getJson("/user/getBrandIdByAppId", "appId", APP_ID).getLong("data")).isEqualTo(1001);
        standIn("DefProductServiceRpc", "productName", "微信电子会员卡", "productId", 901);
        standIn("CompanyProductServiceRpc", "sysCompanyId", 101, "productId", 901, "sysCompanyProductId", 77);
        // The card fields are read from the config link's query parameters. cardId comes from
        // encrypt_card_id and outerStr from outer_str, and biz is percent-decoded, so "BIZ%3D%3D"
        // becomes "BIZ==".
        standIn("AppletServiceFeign.queryElectCardConfig", "sysCompanyId", 101, "sysBrandId", 1001,
                "electCardConfig", "https://mp.weixin.qq.com/bizmall/activatemembercard?encrypt_card_id=ENC&outer_str=applet&biz=BIZ%3D%3D");
        JSONObject card = getJson("/user/getElectCardConfig", "appId", APP_ID).getJSONObject("data");
        assertThat(card.getString("cardId")).isEqualTo("ENC");
        assertThat(card.getString("biz")).isEqualTo("BIZ==");
        assertThat(card.getString("outerStr")).isEqualTo("applet");
    }

    /** A member's session for tests of other sites: made once for the member's own session, then the same until cleared; another member's gets none. */
    @Test
    void aMembersSessionIsMadeOnceAndCleared() throws Exception {
        String member = "SES" + System.nanoTime();
        standIn("MemberInfoApiService", "memberCode", member, "brandId", 1001, "wxOpenId", "o-" + member, "wxUnionId", "u-" + member);
        // The session returned is new. The checks below read it back through session +
        // "memberCode" and "getUnionId" + session.
        String session = call(asMember(member, get("/user/getBizSessionIdByMemberCode")).param("memberCode", member).param("appId", APP_ID)).getString("data");
        assertThat(redis.stringGetStringByKey(session + "memberCode")).isEqualTo(member);
        assertThat(redis.stringGetStringByKey("getUnionId" + session)).isEqualTo("u-" + member);
        assertThat(call(asMember(member, get("/user/getBizSessionIdByMemberCode")).param("memberCode", member).param("appId", APP_ID)).getString("data"))
                .isEqualTo(session);
        // When the seeded member asks for another member's session, data is null, so a session is
        // only given to the member it belongs to.
        assertThat(call(asSeededMember(get("/user/getBizSessionIdByMemberCode")).param("memberCode", member).param("appId", APP_ID)).get("data")).isNull();
        // Links the member code back to its session, which is the key clearSessionCache is given
        // to find; afterwards the session's memberCode key is gone.
        redis.stringSetString(member + "quatatecSessionId", session);
        getJson("/user/clearSessionCache", "memberCode", member);
        assertThat(redis.stringGetStringByKey(session + "memberCode")).isNull();
    }

    @Test
    void aVerificationCodeIsSentOnceASignedRequestAsksForIt() throws Exception {
        String uuid = call(asSeededMember(post("/paymentPassword/getSign"))).getString("data");
        // The sign is the MD5 of PaymentPasswordController.UUIDSIGN followed by the uuid that
        // getSign just returned.
        String sign = com.quatatec.connectorservice.util.MD5Util.md5Encode(PaymentPasswordController.UUIDSIGN + uuid);
        // The phone is "137" plus the last eight digits of nanoTime, so it has at most eleven
        // digits and is unlikely to repeat across runs.
        String phone = "137" + (System.nanoTime() % 100_000_000);
        JSONObject sent = call(asSeededMember(post("/user/sendVerificationCode")).param("phone", phone).param("sign", sign));
        assertThat(sent.getString("message")).isEqualTo("发送成功!");
        assertThat(redis.stringGetStringByKey(phone)).hasSize(6);
        // Sending again with the same sign fails, so a sign serves a single send.
        assertThat(call(asSeededMember(post("/user/sendVerificationCode")).param("phone", phone).param("sign", sign)).getString("message"))
                .isEqualTo("签名异常");
    }

    @Test
    void redisAnswersWhatItWasGiven() throws Exception {
        // The answer is the fixed value the endpoint stores and reads back.
        assertThat(getJson("/user/redisMan").getString("data")).isEqualTo("11111111");
    }
}
