/*
 * Drives the activity registration endpoints over HTTP and checks their answers, the signup rows
 * in t_mkt_activity_signup and the member rows they read. Activities come either from local
 * t_mkt_activity_registration and t_mkt_activity rows or from records saved under
 * ActivityRegistrationServiceRpc names with STAND_IN. The points change answer comes from records
 * saved under IntegralChangeApiService. Each test makes its activity and member codes unique with
 * System.nanoTime, so rows left by earlier runs do not match its queries, though the listing test
 * depends on its rows being the newest in the table.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class ActivityRegistrationControllerTest extends JobTestBase {

    /**
     * Custom registration fields as a JSON array, each naming a field and a required flag;
     * memberSignsUpOnce shows that a field flagged "2" and left out is refused, while the field
     * flagged "1" is never left out in these tests.
     */
    private static final String PROPERTIES = "[{\"propertyName\":\"姓名\",\"required\":\"2\"},{\"propertyName\":\"手机号\",\"required\":\"1\"}]";

    /** The activities open for registration, read from the local table, newest first, each with its activity's name and times. */
    @Test
    void listsOpenRegistrations() throws Exception {
        // The fee changes with each run, so the fees asserted below point at this run's rows
        // rather than older ones.
        int fee = (int) (System.nanoTime() % 100_000);
        String code = "L" + System.nanoTime();
        // Three rows in insert order; the third has valid 0, so although it is the newest it stays
        // out of the list, and the page reads code+2 then code+1, that is fees fee+1 then fee.
        jdbc.update("INSERT INTO t_mkt_activity_registration (activity_code, registration_fee, valid) VALUES (?, ?, 1), (?, ?, 1), (?, ?, 0)",
                code + 1, fee, code + 2, fee + 1, code + 3, fee + 2);
        // Only code+2 gets an activity row, so its name, times and status are what the listing
        // joins onto the newest entry.
        jdbc.update("INSERT INTO t_mkt_activity (activity_code, activity_name, start_time, end_time, activity_status) VALUES (?, 'Run', ?, ?, 2)",
                code + 2, new Timestamp(1_000_000L), new Timestamp(2_000_000L));
        // A page of two holds exactly the two valid rows; if the valid 0 row were listed the fees
        // would read fee+2, fee+1 instead.
        JSONObject page = postForm("/activity/registration/list", "pageNumber", "1", "pageSize", "2").getJSONObject("data");
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(vo -> vo.getInteger("registrationFee"))
                .containsExactly(fee + 1, fee);
        JSONObject newest = page.getJSONArray("list").getJSONObject(0);
        assertThat(newest.getString("activityCode")).isEqualTo(code + 2);
        assertThat(newest.getString("activityName")).isEqualTo("Run");
        // Times are compared as epoch milliseconds, so the check does not depend on the time zone
        // used to render them.
        assertThat(newest.getDate("startTime").getTime()).isEqualTo(1_000_000L);
        assertThat(newest.getDate("endTime").getTime()).isEqualTo(2_000_000L);
        assertThat(newest.getInteger("activityStatus")).isEqualTo(2);
    }

    /** A signed-in member sees the activity, signs up with the required fields filled, and only once. */
    @Test
    void memberSignsUpOnce() throws Exception {
        String code = "R" + System.nanoTime();
        String member = "M" + System.nanoTime();
        // The member holds 50 points in brand 1001, the brand the activity below also names, and
        // the activity's fee of 30 is less than that balance.
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, count_integral, sys_company_id, brand_id, valid) VALUES (7, ?, 'Ann', 50, 101, 1001, 1)", member);
        // The detail record is keyed by activity code; its customProperties flag 姓名 with required
        // "2", which drives the missing-field answer at the first signup.
        STAND_IN.save("ActivityRegistrationServiceRpc.getActivityRegistrationDetail", Map.of("activityCode", code,
                "activityVO", Map.of("activityStatus", 2, "activityType", 5, "sysBrandId", 1001, "activityName", "Run"),
                "activity", Map.of("isSignupNoMember", false, "registrationFee", 30, "customProperties", List.of(Map.of("propertyName", "姓名", "required", "2")))));
        // A code 0 answer for this member lets the paid signup go through; the next test shows a
        // non-zero code stopping it.
        STAND_IN.save("IntegralChangeApiService", Map.of("memberCode", member, "code", 0));

        // Before any signup the detail reports signUp false, with fee and name taken from the
        // detail record saved above.
        JSONObject detail = call(asMember(member, post("/activity/registration/detail")).param("activityCode", code)).getJSONObject("data");
        assertThat(detail.getInteger("registrationFee")).isEqualTo(30);
        assertThat(detail.getString("activityName")).isEqualTo("Run");
        assertThat(detail.getBoolean("signUp")).isFalse();

        // Leaving out 姓名 is refused with a message naming that field, and writes no row, as the
        // single row checked below shows.
        assertThat(signup(member, code, "{\"手机号\":\"13900000000\"}").getString("message")).isEqualTo("您的【姓名】信息忘记填啦");
        assertThat(signup(member, code, "{\"姓名\":\"Ann\",\"手机号\":\"13900000000\"}").getInteger("code")).isZero();
        // The signup row holds the member's code once, found by the activity code.
        assertThat(jdbc.queryForList("SELECT mbr_member_code FROM t_mkt_activity_signup WHERE mkt_activity_code = ?", String.class, code)).containsExactly(member);
        // A second identical signup is refused instead of adding another row.
        assertThat(signup(member, code, "{\"姓名\":\"Ann\",\"手机号\":\"13900000000\"}").getString("message")).isEqualTo("您已经报过名啦，不用重复报名");
    }

    /** When the members service refuses to take the paid activity's points, the signup answers that failure. */
    @Test
    void signupFailsWhenPointsAreNotTaken() throws Exception {
        String code = "R" + System.nanoTime();
        String member = "M" + System.nanoTime();
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, count_integral, sys_company_id, brand_id, valid) VALUES (7, ?, 'Ann', 50, 101, 1001, 1)", member);
        STAND_IN.save("ActivityRegistrationServiceRpc.getActivityRegistrationDetail", Map.of("activityCode", code,
                "activityVO", Map.of("activityStatus", 2, "activityType", 5, "sysBrandId", 1001, "activityName", "Run"),
                "activity", Map.of("isSignupNoMember", false, "registrationFee", 30, "customProperties", List.of())));
        // Code 100 with the service's own message makes the points step fail for this member.
        STAND_IN.save("IntegralChangeApiService", Map.of("memberCode", member, "code", 100, "message", "积分不足"));

        // customProperties is empty on this activity, so no field check can stop the signup before
        // the points step.
        JSONObject answer = signup(member, code, "{\"姓名\":\"Ann\",\"手机号\":\"13900000000\"}");
        // The answer keeps the service's code 100 but carries its own message, not the one saved
        // with the points record.
        assertThat(answer.getInteger("code")).isEqualTo(100);
        assertThat(answer.getString("message")).isEqualTo("积分扣减失败");
    }

    /** Signing up another member records that member's code, and a phone signed up before is refused. */
    @Test
    void memberSignsUpAnotherMemberOnce() throws Exception {
        String code = "R" + System.nanoTime();
        String other = "O" + System.nanoTime();
        // This activity is read from the local table, with no fee, brand 1001 and both fields of
        // PROPERTIES.
        jdbc.update("INSERT INTO t_mkt_activity_registration (activity_code, is_signup_no_member, registration_fee, sys_brand_id, custom_properties, valid) VALUES (?, 0, 0, 1001, ?, 1)",
                code, PROPERTIES);
        // Bob's phone matches the phone in the signup properties below.
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, phone, valid) VALUES (8, ?, 'Bob', '13911112222', 1)", other);
        // The caller, with code other plus "C", signs up Bob and is not the member recorded.
        jdbc.update("INSERT INTO members (mbr_member_id, member_code, name, count_integral, valid) VALUES (9, ?, 'Cat', 0, 1)", other + "C");

        String properties = "{\"姓名\":\"Bob\",\"手机号\":\"13911112222\"}";
        assertThat(call(asMember(other + "C", post("/activity/registration/signup4others")).param("activityCode", code)
                .param("customProperties", properties)).getInteger("code")).isZero();
        // The row carries Bob's member code, not the caller's.
        assertThat(jdbc.queryForList("SELECT mbr_member_code FROM t_mkt_activity_signup WHERE mkt_activity_code = ?", String.class, code)).containsExactly(other);
        // A plain signup with no member and the same phone is refused because that phone already
        // holds a signup for this activity.
        assertThat(signup("", code, properties).getString("message")).isEqualTo("该手机号已经报名");
    }

    /**
     * Posts the activity code and the properties JSON as form parameters to the plain signup
     * endpoint on behalf of the given member.
     */
    private JSONObject signup(String member, String code, String properties) throws Exception {
        return call(asMember(member, post("/activity/registration/signup")).param("activityCode", code).param("customProperties", properties));
    }

    /** The member's card with its extended fields, the phone WeChat gives for a sign-in code, a check-in, and the member's history; without a session, the re-login answer. */
    @Test
    void answersMemberCardPhoneCheckInAndHistory() throws Exception {
        // Card info is saved under the member's code, so the cardNo in the answer shows the
        // member's own record was used.
        String member = "A" + System.nanoTime();
        STAND_IN.save("CompanyMemberApiService.queryMemberCardInfo", Map.of("memberCode", member, "brandId", 1001, "cardNo", "K" + member));
        assertThat(call(asMember(member, post("/activity/registration/memberInfo"))).getJSONObject("data").getString("cardNo")).isEqualTo("K" + member);

        // The phone lookup takes two steps: the sign-in code and appid resolve to a session id,
        // and that session id with the encrypted data gives the phone number.
        STAND_IN.save("UserAuthorizationFeign.wxCodeResolve", Map.of("code", "c" + member, "appid", "wx1", "quatatecSessionId", "s" + member));
        STAND_IN.save("UserAuthorizationFeign.getPhoneNumber", Map.of("quatatecSessionId", "s" + member, "phoneNumberData", "enc", "purePhoneNumber", "13912345678"));
        assertThat(postForm("/activity/registration/phone", "phoneNumberData", "enc", "code", "c" + member, "appid", "wx1").getJSONObject("data")
                .getString("purePhoneNumber")).isEqualTo("13912345678");

        // Sign-in is matched on activity code and phone, both sent as form fields.
        STAND_IN.save("ActivityRegistrationServiceRpc.signin", Map.of("activityCode", "S" + member, "phone", "13912345678", "signed", true));
        assertThat(postForm("/activity/registration/signin", "activityCode", "S" + member, "phone", "13912345678").getJSONObject("data")
                .getBoolean("signed")).isTrue();
        // Two history records are saved for one member, and the answer must list them in the order
        // saved.
        STAND_IN.save("ActivityRegistrationServiceRpc.signupHistory", Map.of("memberCode", member, "activityCode", "H1"));
        STAND_IN.save("ActivityRegistrationServiceRpc.signupHistory", Map.of("memberCode", member, "activityCode", "H2"));
        assertThat(call(asMember(member, post("/activity/registration/signupHistory"))).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(signup -> signup.getString("activityCode")).containsExactly("H1", "H2");
        // With no member on the request the history call answers the re-login message instead of
        // data.
        assertThat(postForm("/activity/registration/signupHistory").getString("message")).isEqualTo("系统已升级，请退出后重新登录");
    }
}
