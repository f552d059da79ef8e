/*
 * Runs an Alipay recharge end to end: createRechargeNew as the seeded member with a salted MD5
 * sign, then the sys_recharge_order row and the IRemotePayService record it leaves, then
 * alipayRechargeCallBack first with a forged and then with a valid cryptData. The recharge record
 * is added through MQ after the valid callback, so the test polls the order's call_business_status
 * before looking for the record.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.appletserviceimpl.utils.MD5Utils;
import org.junit.jupiter.api.Test;

class AliPayControllerTest extends JobTestBase {

    /** A signed recharge goes to the brand's Alipay merchant; its paid callback adds the member's recharge record through MQ. */
    @Test
    void paidAlipayRechargeBecomesTheMembersRechargeRecord() throws Exception {
        CreateRechargeVO vo = new CreateRechargeVO();
        vo.setMoney("30");
        vo.setGiveMoney("3");
        // The sign covers a VO holding only money and giveMoney, matching the two params sent.
        String sign = MD5Util.md5(JSON.toJSONString(vo) + "applet-pay-salt").toUpperCase();
        JSONObject created = call(asSeededMember(post("/aliPay/createRechargeNew").param("money", "30").param("giveMoney", "3").param("sign", sign)));
        String transactionId = created.getJSONObject("data").getJSONObject("payPackageResult").getString("transactionId");
        // The newest order of member M10001 by arcoid is the one just created.
        Map<String, Object> order = jdbc.queryForMap("SELECT * FROM sys_recharge_order WHERE member_code = 'M10001' ORDER BY arcoid DESC LIMIT 1");
        // 30 yuan is 3000 fen; a new order starts with status 0.
        assertThat(order).containsEntry("total_fee", 3000).containsEntry("status", 0);
        // cryptData is the upper-cased MD5Utils encoding of the merchant id followed by the pay
        // type, under a key; the valid callback below reuses it.
        assertThat(STAND_IN.find("IRemotePayService", Map.of("transactionId", transactionId)).get(0)).containsEntry("quatatecMid", "QA1001")
                .containsEntry("cryptData", MD5Utils.encode("QA1001ALIPAY_APPLET", "applet-alipay-fusion-key").toUpperCase());

        // Wrapped in a HashMap so cryptData can be replaced after the forged try.
        JSONObject callback = new JSONObject(new HashMap<>(Map.of("quatatecMid", "QA1001", "payType", "ALIPAY_APPLET", "outTradeNo", order.get("out_trade_no"),
                "totalFee", "3000", "transactionid", transactionId, "quatatecTradeNo", order.get("quatatec_trade_no"),
                "payStatus", "SUCCESS", "timeEnd", "2026-12-17 10:00:00", "cryptData", "forged")));
        assertThat(postJson("/aliPay/alipayRechargeCallBack", callback).getString("data")).isEqualTo("FAIL");
        callback.put("cryptData", MD5Utils.encode("QA1001ALIPAY_APPLET", "applet-alipay-fusion-key").toUpperCase());
        assertThat(postJson("/aliPay/alipayRechargeCallBack", callback).getString("data")).isEqualTo("SUCCESS");

        // waitUntil is given 20 and a condition that re-reads call_business_status until it is
        // SUCCESS.
        waitUntil(20, () -> "SUCCESS".equals(jdbc.queryForObject("SELECT call_business_status FROM sys_recharge_order WHERE arcoid = ?", String.class, order.get("arcoid"))));
        // rechargeType is 5 on this Alipay path, against 0 for the WeChat recharge.
        assertThat(STAND_IN.find("MbrRechargeServiceRpc", Map.of("payVoucherNo", transactionId)).get(0))
                .containsEntry("rechargeMoney", 30.0).containsEntry("giveMoney", 3.0).containsEntry("rechargeType", 5).containsEntry("cardNo", "C10001");
    }
}
