/*
 * Checks the saving of personal data from the Alipay applet. Every request is tied to the app id
 * ali-personal, and the brand and company are resolved from that id. A phone change needs the
 * verification code stored under the phone number. The update forwarded downstream must carry the
 * company found through the app id, and a form of extended properties is also accepted.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Personal information saved from the Alipay applet, for the brand of that applet. */
class AlipayMenberCenterPersonalControllerTest extends JobTestBase {

    /**
     * Each call writes the getAppId key for the session again, so every request built here
     * resolves to the ali-personal applet.
     */
    private MockHttpServletRequestBuilder onAlipay(String path) {
        MockHttpServletRequestBuilder request = asSeededMember(post(path));
        redis.stringSetString("getAppId" + request.buildRequest(new MockServletContext()).getHeader("quatatecSessionId"), "ali-personal");
        return request;
    }

    @Test
    void aPropertyAndAFormAreSavedForTheAlipayAppletsBrand() throws Exception {
        standIn("AlipayPublicServiceFeign", "appid", "ali-personal", "sysBrandId", 1001, "sysCompanyId", 101);
        // Adding nanoTime modulo 100_000_000 gives a per-run number: 134 followed by up to eight
        // digits.
        String phone = "134" + (System.nanoTime() % 100_000_000);
        // The expected verification code is stored under the phone number itself as the Redis key.
        redis.stringSetString(phone, "654321");

        // A wrong code (111111) is refused before any update is forwarded, so the check below
        // finds only the accepted one.
        assertThat(call(onAlipay("/alipayMenberCenterPersonal/updateBaseAndExtendPropertyValue").param("propertyName", "手机")
                .param("propertyCode", "phone_1").param("propertyValue", phone).param("code", "111111")).getString("message"))
                .isEqualTo("验证码超时或者输入错误");
        assertThat(call(onAlipay("/alipayMenberCenterPersonal/updateBaseAndExtendPropertyValue").param("propertyName", "手机")
                .param("propertyCode", "phone_1").param("propertyValue", phone).param("code", "654321")).getInteger("code")).isZero();
        // Exactly one forwarded update may carry this phone, and its company 101 comes from the
        // app id mapping, not from the request.
        assertThat(standInRecords("WxAppletApiService.updateBaseAndExtendPropertyValue:calls", "propertyValue", phone)).singleElement()
                .satisfies(update -> assertThat(update.get("sysCompanyId")).isEqualTo(101));

        // The hobby value includes the phone, so the saved form differs on every run.
        String form = "[{\"propertyCode\":\"hobby_1\",\"propertyValue\":\"chess " + phone + "\"}]";
        JSONObject saved = call(onAlipay("/alipayMenberCenterPersonal/updatePropertyValueForm").param("extendPropertySingleVOList", form));
        assertThat(saved.getInteger("code")).isZero();
    }
}
