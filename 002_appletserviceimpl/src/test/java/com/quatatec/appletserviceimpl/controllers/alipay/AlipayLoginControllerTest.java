/*
 * Exercises the Alipay sign-in controller from start to finish. Answers registered through standIn
 * let one Alipay user open a card with a first code and then be recognised through a second code.
 * Each run builds its codes, session ids and user id from System.nanoTime, so records left by
 * earlier runs cannot match. A second test checks that the brand is resolved from the Alipay app
 * id.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** Sign-in and opening a card on the brand's Alipay applet. */
class AlipayLoginControllerTest extends JobTestBase {

    @Test
    void anAlipayUserOpensACardAndIsKnownAtTheNextSignIn() throws Exception {
        // The nanosecond stamp n makes every key unique to this run: n = 123 gives userId 2088123,
        // codes c1-123 and c2-123, and sessions as1-123 and as2-123.
        long n = System.nanoTime();
        String userId = "2088" + n;
        String memberCode = openedMember("ali-" + n);
        // Two codes map to two different sessions of the same userId and brand 1001. The second
        // sign-in therefore starts a fresh session and must find the member through what the card
        // opening saved.
        standIn("AlipayUserAuthorizationFeign.byCode", "code", "c1-" + n, "appid", "ali1", "quatatecSessionId", "as1-" + n,
                "userId", userId, "sysBrandId", 1001);
        standIn("AlipayUserAuthorizationFeign.byCode", "code", "c2-" + n, "appid", "ali1", "quatatecSessionId", "as2-" + n,
                "userId", userId, "sysBrandId", 1001);
        // Only the first session gets a phone number. The phone cached under Phone:memberCode
        // after the second sign-in must therefore come from the opening.
        standIn("AlipayUserAuthorizationFeign.getPhoneNumber", "quatatecSessionId", "as1-" + n, "phoneNumber", "13600000001");
        standIn("MemberChannelRegistrationFeign", "channelUniqueMemberCode", userId, "sysBrandId", 1001, "phone", "13600000001",
                "memberCode", memberCode);

        // The returned phone comes from the getPhoneNumber answer, not from the posted "encrypted"
        // value. oderMemberCode is the literal text "null".
        JSONObject opened = postForm("/alipayUser/getMbrAndOpenCard", "code", "c1-" + n, "appid", "ali1", "phone", "encrypted",
                "userInfoData", "{\"code\":\"10000\",\"nickName\":\"Lin\"}", "oderMemberCode", "null").getJSONObject("data");
        assertThat(opened.getString("memberCode")).isEqualTo(memberCode);
        assertThat(opened.getString("phone")).isEqualTo("13600000001");
        assertThat(opened.getString("skipByBrandId")).isEqualTo("/pages/index/index");
        // The Redis key is the session id with "memberCode" appended and no separator, for example
        // as1-123memberCode.
        assertThat(redis.stringGetStringByKey("as1-" + n + "memberCode")).isEqualTo(memberCode);

        // The channel record saved on opening ties the Alipay user to the member at the next sign-in.
        JSONObject signedIn = getJson("/alipayUser/getUserInfobyCode", "code", "c2-" + n, "appid", "ali1").getJSONObject("data");
        assertThat(signedIn.getBoolean("openCard")).isTrue();
        assertThat(signedIn.getString("memberCode")).isEqualTo(memberCode);
        assertThat(signedIn.getJSONObject("appletByCodeBo").getString("brandLogo")).endsWith("/qiniu/logo/1001.png");
        assertThat(redis.stringGetStringByKey("as2-" + n + "memberCode")).isEqualTo(memberCode);
        assertThat(redis.stringGetStringByKey("Phone:" + memberCode)).isEqualTo("13600000001");

        // Resending the first code without phone and userInfoData is refused with the empty-phone
        // message. An earlier successful opening does not let the request through.
        assertThat(postForm("/alipayUser/getMbrAndOpenCard", "code", "c1-" + n, "appid", "ali1").getString("message"))
                .isEqualTo("请求参数手机信息传入为空");
    }

    @Test
    void theBrandComesFromTheAlipayAppId() throws Exception {
        // The brand id the endpoint returns is whatever sysBrandId is registered for that appid.
        standIn("AlipayPublicServiceFeign", "appid", "ali-brand", "sysBrandId", 1001);
        assertThat(getJson("/alipayUser/getBrandIdByAppId", "appId", "ali-brand").getLong("data")).isEqualTo(1001);
    }
}
