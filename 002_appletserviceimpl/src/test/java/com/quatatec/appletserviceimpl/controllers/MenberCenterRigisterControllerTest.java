/*
 * Tests the /menberCenterRigister endpoints as the seeded member. The endpoints check sign-in
 * eligibility, sign in with the brand, list the member's sign records, read the sign activity and
 * read a brand's theme. Records are seeded with standIn. The assertions show that the member's
 * service store 5001 is what reaches the activity service.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** Daily sign-in: the marketing centre signs the member in with the stores the member service holds. */
class MenberCenterRigisterControllerTest extends JobTestBase {

    @Test
    void theMemberSignsInWithTheStoresOfTheirCardAndSeesTheirRecords() throws Exception {
        // The sign-in record matches only when both the service store and the open-card store are
        // 5001. Its activitySignin 7 is the number the sign-in is expected to return as data.
        standIn("ActivityServiceRpc.executeActivitySignin", "memberCode", MEMBER_CODE, "brandId", 1001,
                "serviceStoreId", 5001, "openCardStoreId", 5001, "activitySignin", 7);
        standIn("ActivityServiceRpc.getIsSignAble", "memberCode", MEMBER_CODE, "sysCompanyId", 101, "serviceStoreId", 5001);
        standIn("ActivityServiceRpc.getActivitySignRecordList", "memberCode", MEMBER_CODE, "signDate", "2024-02-01");
        standIn("ActivityServiceRpc.getActivitySignRecordList", "memberCode", MEMBER_CODE, "signDate", "2024-02-02");
        // A record for another member is saved so the list can show that it keeps only
        // MEMBER_CODE's two records, in saved order.
        standIn("ActivityServiceRpc.getActivitySignRecordList", "memberCode", "M-other", "signDate", "2024-02-03");

        assertThat(call(asSeededMember(post("/menberCenterRigister/getIsSignAble"))).getBoolean("data")).isTrue();
        JSONObject signed = call(asSeededMember(post("/menberCenterRigister/executeActivitySignin")).param("brandId", BRAND_ID));
        assertThat(signed.getInteger("code")).isZero();
        assertThat(signed.getInteger("data")).isEqualTo(7);
        assertThat(call(asSeededMember(post("/menberCenterRigister/getActivityRecordPOList"))).getJSONArray("data"))
                .extracting(record -> ((JSONObject) record).getString("signDate")).containsExactly("2024-02-01", "2024-02-02");
    }

    @Test
    void aSignInWithoutTheBrandIsRefused() throws Exception {
        JSONObject answer = call(asSeededMember(post("/menberCenterRigister/executeActivitySignin")));
        // Without brandId the sign-in is refused, with a message and no data.
        assertThat(answer.getString("message")).isEqualTo("系统升级中，请稍后再试");
        assertThat(answer.get("data")).isNull();
    }

    @Test
    void theSignActivityAndTheBrandsThemeAreThoseOfTheBrand() throws Exception {
        standIn("ActivityServiceRpc.queryExecuteSignActivity", "memberCode", MEMBER_CODE, "sysBrandId", 1001, "continuousDays", 3);
        standIn("MbrCenterThemeRpc", "sysBrandId", 1001, "themeStyle", "red");
        standIn("MbrCenterThemeRpc", "sysBrandId", 1002, "themeStyle", "blue");
        assertThat(call(asSeededMember(post("/menberCenterRigister/queryExecuteSignActivity"))).getJSONObject("data")
                .getInteger("continuousDays")).isEqualTo(3);
        // Two brands have themes. Asking for 1002 must give "blue", not the seeded brand's "red".
        assertThat(postForm("/menberCenterRigister/getThemeStyleByBrand", "sysBrandId", "1002").getString("data")).isEqualTo("blue");
    }
}
