package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.connectorservice.util.MD5Util;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The member's personal information, and the profile task that rewards filling it in. */
class MenberCenterPersonalControllerTest extends JobTestBase {

    /** The brand's profile task asks for the name and the open-card time, which the seeded member has. */
    @BeforeAll
    static void profileTask() {
        standIn("TaskProfileServiceRpc", "sysBrandId", 1001, "serviceStoreId", 5001, "memberCode", "M-none", "mktTaskId", 90,
                "propertyCode", "name_1,opencard_1");
    }

    private static boolean awarded(String propertyCode) {
        return !standInRecords("TaskProfileServiceRpc.doAwardInvite:calls", "memberCode", MEMBER_CODE, "propertyCode", propertyCode).isEmpty();
    }

    @Test
    void theSeededMembersPersonalInformationComesShapedByTheApplication() throws Exception {
        JSONObject answer = call(asSeededMember(post("/menberCenterPersonal/getBaseAndExtendPropertyValue").param("brandId", "1001")));
        assertThat(answer.getInteger("code")).isEqualTo(0);
        JSONArray base = answer.getJSONObject("data").getJSONArray("base");
        assertThat(base.getJSONObject(0).getString("propertyValue")).isEqualTo("Lin");
        assertThat(base.getJSONObject(0).getString("perfectFieldTask")).isEqualTo("1");
        // Gender 3 is shown as unset; the open-card time can't be edited once reviewed.
        assertThat(base.getJSONObject(1).getString("propertyValue")).isEmpty();
        assertThat(base.getJSONObject(2).getString("edit")).isEqualTo("3");
        assertThat(answer.getJSONObject("data").getJSONArray("extend").getJSONObject(0).getString("perfectFieldTask")).isEqualTo("0");

        assertThat(call(asSeededMember(post("/menberCenterPersonal/getBaseAndExtendPropertyValue"))).getString("message"))
                .isEqualTo("系统升级中，请稍后再试");
    }

    /** A new phone needs the code sent to it; once saved, the filled-in task is rewarded. */
    @Test
    void aNewPhoneIsSavedWithTheCodeSentToIt() throws Exception {
        String phone = "135" + (System.nanoTime() % 100_000_000);
        String uuid = call(asSeededMember(post("/paymentPassword/getSign"))).getString("data");
        String sign = MD5Util.md5Encode(PaymentPasswordController.UUIDSIGN + uuid);
        assertThat(call(asSeededMember(post("/menberCenterPersonal/sendVerificationCode")).param("phone", phone).param("sign", sign))
                .getString("message")).isEqualTo("发送成功!");

        JSONObject wrong = call(asSeededMember(post("/menberCenterPersonal/updateBaseAndExtendPropertyValue")).param("propertyName", "手机")
                .param("propertyCode", "phone_1").param("propertyValue", phone).param("code", "000000x"));
        assertThat(wrong.getString("message")).isEqualTo("验证码超时或者输入错误");
        JSONObject saved = call(asSeededMember(post("/menberCenterPersonal/updateBaseAndExtendPropertyValue")).param("propertyName", "手机")
                .param("propertyCode", "phone_1").param("propertyValue", phone).param("code", redis.stringGetStringByKey(phone)));
        assertThat(saved.getInteger("code")).isZero();
        assertThat(standInRecords("WxAppletApiService.updateBaseAndExtendPropertyValue:calls", "propertyValue", phone))
                .singleElement().satisfies(update -> assertThat(update.get("memberCode")).isEqualTo(MEMBER_CODE));
        waitUntil(10, () -> awarded("phone_1"));
    }

    @Test
    void aFormOfPropertiesIsSavedAndTheFilledOnesCountForTheTask() throws Exception {
        String form = "[{\"propertyCode\":\"name_1\",\"propertyValue\":\"Lin\"},{\"propertyCode\":\"hobby_1\",\"propertyValue\":\"\"}]";
        assertThat(call(asSeededMember(post("/menberCenterPersonal/updatePropertyValueForm")).param("extendPropertySingleVOList", form))
                .getInteger("code")).isZero();
        assertThat(standInRecords("WxAppletApiService.updatePropertyValueForm:calls", "memberCode", MEMBER_CODE)).isNotEmpty();
        waitUntil(10, () -> awarded("name_1"));
    }

    @Test
    void aPhoneIsCheckedAgainstTheMembersOwnAndTheBrandsOthers() throws Exception {
        standIn("WxAppletApiService.existsPhone", "brandId", 1001, "phone", "13800000002");
        assertThat(call(asSeededMember(post("/menberCenterPersonal/validatePhone")).param("phone", "13800000001")).getString("message"))
                .isEqualTo("手机号一致无需修改");
        assertThat(call(asSeededMember(post("/menberCenterPersonal/validatePhone")).param("phone", "13800000002")).getString("message"))
                .isEqualTo("该手机号已存在");
        assertThat(call(asSeededMember(post("/menberCenterPersonal/validatePhone")).param("phone", "13800000003")).getInteger("code")).isZero();
        assertThat(call(asSeededMember(post("/menberCenterPersonal/validatePhone"))).getString("message")).isEqualTo("请输入正确的手机号");
    }

    @Test
    void theInviteAwardAndTheEmailCheckGoToTheServicesForTheMembersBrand() throws Exception {
        postForm("/menberCenterPersonal/doAwardInvite", "memberCode", MEMBER_CODE, "mktTaskId", "91");
        assertThat(standInRecords("TaskProfileServiceRpc.doAwardInvite:calls", "mktTaskId", 91)).singleElement()
                .satisfies(award -> assertThat(award.get("sysBrandId")).isEqualTo(1001));

        String email = System.nanoTime() + "@example.com";
        postForm("/menberCenterPersonal/sendVerificationEmail", "memberCode", MEMBER_CODE, "sysCompanyId", COMPANY_ID, "sysBrandId", BRAND_ID, "email", email);
        assertThat(standInRecords("WxAppletApiService.sendVerificationEmail:calls", "email", email)).hasSize(1);

        standIn("AppletServiceFeign.memberIsHaveUnfilledProperty", "memberCode", MEMBER_CODE, "sysBrandId", 1001);
        assertThat(postForm("/menberCenterPersonal/memberIsHaveUnfilledProperty", "memberCode", MEMBER_CODE, "sysBrandId", BRAND_ID)
                .getBoolean("data")).isTrue();
        assertThat(postForm("/menberCenterPersonal/memberIsHaveUnfilledProperty", "memberCode", MEMBER_CODE, "sysBrandId", "1009")
                .getBoolean("data")).isFalse();
    }
}
