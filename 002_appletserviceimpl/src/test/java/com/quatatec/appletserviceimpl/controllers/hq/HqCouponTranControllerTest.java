package com.quatatec.appletserviceimpl.controllers.hq;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class HqCouponTranControllerTest extends JobTestBase {

    /** The brand's reminder text, a card's balance, and a card charged onto the member's account as an HQ recharge. */
    @Test
    void remindsChecksAndChargesCard() throws Exception {
        String card = "HQ" + System.nanoTime();
        STAND_IN.save("SysConfigsServiceRpc", Map.of("sysBrandId", 1001, "configKey", "HQT_REMINDER_MSG_KEY", "configDesc", "E卡可转为预存款"));
        assertThat(call(asSeededMember(post("/hq/couponTran/getReminder"))).getJSONObject("data").getString("desc")).isEqualTo("E卡可转为预存款");

        STAND_IN.save("CusHqCouponTranServiceFeign", Map.of("cardNum", card, "brandId", 1001, "balance", 88));
        assertThat(call(asSeededMember(post("/hq/couponTran/couponCardCheck")).param("cardNum", card)).getJSONObject("data")
                .getInteger("balance")).isEqualTo(88);

        STAND_IN.save("MemberCardProgramApiService", Map.of("memberCode", MEMBER_CODE), Map.of("brandId", 1001, "cardNo", "C10001", "name", "Lin"));
        call(asSeededMember(post("/hq/couponTran/couponCardRecharge")).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("balance", 88.0, "cardNum", card))));
        assertThat(STAND_IN.find("MbrRechargeServiceRpc", Map.of("paymentCard", card))).singleElement().satisfies(record -> assertThat(record)
                .containsEntry("cardNo", "C10001").containsEntry("rechargeMoney", 88.0).containsEntry("rechargeType", 2));
    }
}
