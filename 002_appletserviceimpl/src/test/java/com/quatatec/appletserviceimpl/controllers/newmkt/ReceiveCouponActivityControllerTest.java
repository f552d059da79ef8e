/*
 * Checks the coupon-receiving activities. A member's activities are listed in order, one is found
 * by its QR task code, and its coupons are received with a single recorded call. Whether the
 * activity is open depends on the company id in the request header, matched against
 * newmkt.receviceCoupon.
 */
package com.quatatec.appletserviceimpl.controllers.newmkt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class ReceiveCouponActivityControllerTest extends JobTestBase {

    /** The member's coupon activities of the brand, one found by its QR task code, and receiving its coupons. */
    @Test
    void listsFindsByQrCodeAndReceives() throws Exception {
        String member = "R" + System.nanoTime();
        // Two activities, QR1 and QR2, belong to the same member and brand; the list must return
        // them in saved order.
        STAND_IN.save("ActivityReceiveCouponRpcService", Map.of("sysBrandId", 1001, "sysCompanyId", 101, "memberCode", member, "taskCode", "QR1", "activityName", "Spring"));
        STAND_IN.save("ActivityReceiveCouponRpcService", Map.of("sysBrandId", 1001, "sysCompanyId", 101, "memberCode", member, "taskCode", "QR2", "activityName", "Summer"));
        assertThat(call(asMember(member, post("/receiveCouponactivity/getReceiveCouponList"))).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(activity -> activity.getString("activityName")).containsExactly("Spring", "Summer");
        assertThat(call(asMember(member, post("/receiveCouponactivity/getReceiveCouponListByQrCode")).param("taskCode", "QR2"))
                .getJSONObject("data").getString("activityName")).isEqualTo("Summer");
        // Without taskCode the controller answers with its system-upgrading message, not a
        // validation message.
        assertThat(call(asMember(member, post("/receiveCouponactivity/getReceiveCouponListByQrCode"))).getString("message")).isEqualTo("系统升级中，请稍后再试");

        // The execution answer for QR2 reports 2 received, which the endpoint returns as data.
        STAND_IN.save("ActivityReceiveCouponRpcService.executeReceiveCoupon", Map.of("memberCode", member, "sysBrandId", 1001, "taskCode", "QR2", "receiveCoupon", 2));
        assertThat(call(asMember(member, post("/receiveCouponactivity/executeReceiveCoupon")).param("taskCode", "QR2")).getInteger("data")).isEqualTo(2);
        // Exactly one executeReceiveCoupon call must be recorded for QR2.
        assertThat(standInRecords("ActivityReceiveCouponRpcService.executeReceiveCoupon:calls", "taskCode", "QR2")).hasSize(1);
    }

    /** Only the companies set in newmkt.receviceCoupon have the coupon activity. */
    @Test
    void opensActivityToConfiguredCompaniesOnly() throws Exception {
        // Company 1 is in the configured list and gets true; COMPANY_ID is not and gets false.
        assertThat(call(post("/receiveCouponactivity/judgementReceiveActivity").header("sysCompanyId", "1")).getBoolean("data")).isTrue();
        assertThat(call(post("/receiveCouponactivity/judgementReceiveActivity").header("sysCompanyId", COMPANY_ID)).getBoolean("data")).isFalse();
    }
}
