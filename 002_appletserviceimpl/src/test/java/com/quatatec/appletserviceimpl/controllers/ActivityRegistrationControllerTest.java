package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class ActivityRegistrationControllerTest extends JobTestBase {

    private static final String PROPERTIES = "[{\"propertyName\":\"姓名\",\"required\":\"2\"},{\"propertyName\":\"手机号\",\"required\":\"1\"}]";

    @Autowired
    private JdbcTemplate jdbc;

    /** The activities open for registration, read from the local table, newest first. */
    @Test
    void listsOpenRegistrations() throws Exception {
        int fee = (int) (System.nanoTime() % 100_000);
        jdbc.update("INSERT INTO t_mkt_activity_registration (activity_code, registration_fee, valid) VALUES ('L1', ?, 1), ('L2', ?, 1), ('L3', ?, 0)",
                fee, fee + 1, fee + 2);
        JSONObject page = postForm("/activity/registration/list", "pageNumber", "1", "pageSize", "2").getJSONObject("data");
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(vo -> vo.getInteger("registrationFee"))
                .containsExactly(fee + 1, fee);
    }

    /** A signed-in member sees the activity and signs up, with the required fields filled. */
    @Test
    void memberSignsUpAndPaysTheFee() throws Exception {
        String code = "R" + System.nanoTime();
        String member = "M" + System.nanoTime();
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, count_integral, sys_company_id, brand_id, valid) VALUES (7, ?, 'Ann', 50, 101, 1001, 1)", member);
        STAND_IN.save("ActivityRegistrationServiceRpc.getActivityRegistrationDetail", Map.of("activityCode", code,
                "activityVO", Map.of("activityStatus", 2, "activityType", 5, "sysBrandId", 1001),
                "activity", Map.of("isSignupNoMember", false, "registrationFee", 30, "customProperties", List.of(Map.of("propertyName", "姓名", "required", "2")))));
        STAND_IN.save("ActivityRegistrationServiceRpc.signuped", Map.of("activityCode", "none", "memberCode", member));

        JSONObject detail = call(asMember(member, post("/activity/registration/detail")).param("activityCode", code)).getJSONObject("data");
        assertThat(detail.getInteger("registrationFee")).isEqualTo(30);
        assertThat(detail.getBoolean("signUp")).isFalse();

        assertThat(call(asMember(member, post("/activity/registration/signup")).param("activityCode", code)
                .param("customProperties", "{\"手机号\":\"13900000000\"}")).getString("message")).isEqualTo("您的【姓名】信息忘记填啦");
        assertThat(call(asMember(member, post("/activity/registration/signup")).param("activityCode", code)
                .param("customProperties", "{\"姓名\":\"Ann\",\"手机号\":\"13900000000\"}")).getInteger("code")).isZero();
        assertThat(STAND_IN.find("ActivityRegistrationServiceRpc", Map.of("mktActivityCode", code)))
                .singleElement().satisfies(signup -> assertThat(signup).containsEntry("mbrMemberCode", member).containsEntry("member", true));
    }

    /** Signing up another member: that member's code is recorded, a phone signed up before is refused. */
    @Test
    void memberSignsUpAnotherMemberOnce() throws Exception {
        String code = "R" + System.nanoTime();
        String other = "O" + System.nanoTime();
        jdbc.update("INSERT INTO t_mkt_activity_registration (activity_code, is_signup_no_member, registration_fee, sys_brand_id, custom_properties, valid) VALUES (?, 0, 0, 1001, ?, 1)",
                code, PROPERTIES);
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, phone, valid) VALUES (8, ?, 'Bob', '13911112222', 1)", other);
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, count_integral, valid) VALUES (9, ?, 'Cat', 0, 1)", other + "C");

        String properties = "{\"姓名\":\"Bob\",\"手机号\":\"13911112222\"}";
        assertThat(call(asMember(other + "C", post("/activity/registration/signup4others")).param("activityCode", code)
                .param("customProperties", properties)).getInteger("code")).isZero();
        assertThat(STAND_IN.find("ActivityRegistrationServiceRpc", Map.of("mktActivityCode", code))).singleElement()
                .satisfies(signup -> assertThat(signup).containsEntry("mbrMemberCode", other).containsEntry("createUserName", "Cat"));

        jdbc.update("INSERT INTO t_mkt_activity_signup (mkt_activity_code, signup_user_phone, valid) VALUES (?, '13911112222', 1)", code);
        assertThat(call(asMember("", post("/activity/registration/signup")).param("activityCode", code)
                .param("customProperties", properties)).getString("message")).isEqualTo("该手机号已经报名");
    }
}
