package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.connectorservice.util.MD5Util;
import org.junit.jupiter.api.Test;

class PaymentPasswordControllerTest extends JobTestBase {

    /** A signed request texts a code; with it the member sets a new payment password at the card's connector once, up to four a day. */
    @Test
    void codeSentToThePhoneLetsTheMemberSetThePaymentPassword() throws Exception {
        String phone = String.valueOf(13_900_000_000L + System.nanoTime() % 100_000_000L);
        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", "M" + phone, "phone", phone));
        assertThat(call(asMember("M" + phone, post("/paymentPassword/searchPhone"))).getString("data")).isEqualTo(phone);
        assertThat(call(asSeededMember(post("/paymentPassword/sendVerificationCode").param("phone", phone).param("sign", "forged")))
                .getString("message")).isEqualTo("签名异常");
        String code = newCode(phone);

        assertThat(change(phone, "000000", "111111")).isEqualTo("验证码错误");
        assertThat(change(phone, code, "111111")).isEqualTo("操作成功");
        assertThat(STAND_IN.find("ConnectorServiceFeign", Map.of("offlineCardNo", "C10001", "paymentPassword", "111111")))
                .filteredOn(request -> "111111".equals(request.get("paymentPassword"))).singleElement()
                .satisfies(request -> assertThat(request).containsEntry("erpId", "E10001").containsEntry("brandId", 1001));
        // A code sets the password once; the next change needs a new code.
        assertThat(change(phone, code, "222222")).isEqualTo("验证码错误");
        code = newCode(phone);
        assertThat(change(phone, code, "111111")).isEqualTo("新密码不能与旧密码相同");
        change(phone, code, "222222");
        change(phone, newCode(phone), "333333");
        change(phone, newCode(phone), "444444");
        code = newCode(phone);
        assertThat(change(phone, code, "555555")).isEqualTo("今日修改密码已经达到限制");
        postForm("/paymentPassword/deletePhoneCode", "phone", phone, "sysBrandId", BRAND_ID);
        assertThat(change(phone, code, "555555")).isEqualTo("操作成功");
        // A change that the card's connector refuses is answered as refused; the code and the cached password stay.
        STAND_IN.save("ConnectorServiceFeign", Map.of("offlineCardNo", "C10001", "erpId", "E10001", "brandId", 1001), Map.of("code", 100, "message", "卡已冻结"));
        code = newCode(phone);
        assertThat(change(phone, code, "666666")).isEqualTo("卡已冻结");
        assertThat(redis.stringGetStringByKey(phone + "settingPaymentPassword")).isEqualTo("555555");
        assertThat(redis.stringGetStringByKey(phone)).isEqualTo(code);
    }

    /** Asks for a code to be texted to the phone with a fresh sign, as the applet does; answers the code. */
    private String newCode(String phone) throws Exception {
        String sign = MD5Util.md5Encode(PaymentPasswordController.UUIDSIGN + postForm("/paymentPassword/getSign").getString("data"));
        assertThat(call(asSeededMember(post("/paymentPassword/sendVerificationCode").param("phone", phone).param("sign", sign))).getInteger("code")).isZero();
        return redis.stringGetStringByKey(phone);
    }

    private String change(String phone, String code, String password) throws Exception {
        return call(asSeededMember(post("/paymentPassword/maintainPassword").param("phone", phone).param("verificationCode", code)
                .param("settingPaymentPassword", password))).getString("message");
    }
}
