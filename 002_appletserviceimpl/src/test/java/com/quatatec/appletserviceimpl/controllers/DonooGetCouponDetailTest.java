/*
 * Seeds coupon rows directly and checks that /donooGetInfo/queryCoupon returns only the on-sale,
 * valid row under the asked code, and refuses an empty request.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class DonooGetCouponDetailTest extends JobTestBase {

    /** Only the valid exchange coupons on sale under the code are answered; a missing code is refused. */
    @Test
    void answersCouponsOnSaleUnderTheCode() throws Exception {
        // nanoTime makes the code unique to this run.
        String code = "EX" + System.nanoTime();
        // Only the first row matches on all three counts: the second is off sale, the third
        // invalid, and the fourth sits under another code.
        jdbc.update("INSERT INTO mkt_coupon_integral_exchange (exchange_code, sales_status, valid) VALUES (?, 1, 1), (?, 0, 1), (?, 1, 0), (?, 1, 1)",
                code, code, code, code + "X");
        JSONObject answer = postJson("/donooGetInfo/queryCoupon", Map.of("exchangeCode", code));
        assertThat(answer.getJSONArray("data").toJavaList(JSONObject.class)).singleElement()
                .satisfies(coupon -> assertThat(coupon.getString("exchangeCode")).isEqualTo(code));
        assertThat(postJson("/donooGetInfo/queryCoupon", Map.of()).getString("message")).isEqualTo("兑换卷名称为空");
    }
}
