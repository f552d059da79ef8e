/*
 * Follows a recharge through the union pay endpoints: the pay method query, a signed order
 * creation, the pay service's callback, and the recharge record that is added later. Creating an
 * order needs a sign built from a uuid that getSign hands out, and the callback is accepted only
 * with the right cryptData. After a successful callback, the order row is polled until its
 * business status is set, and then the recharge record is looked up by the callback's transaction
 * id. A gift card order, told apart by its SG prefix, is marked paid instead of producing a
 * recharge.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.MD5Utils;
import com.quatatec.connectorservice.util.MD5Util;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UnionPayControllerTest extends JobTestBase {

    /** A recharge order waits for payment; the pay service's callback marks it paid and MQ adds the member's recharge record. */
    @Test
    void paidRechargeOrderBecomesTheMembersRechargeRecord() throws Exception {
        // With a sysBrandId header the new pay method is on, while for the seeded member it is
        // off.
        assertThat(call(post("/unionPay/queryNewPayMethod").header("sysBrandId", "1")).getBoolean("data")).isTrue();
        assertThat(call(asSeededMember(post("/unionPay/queryNewPayMethod"))).getBoolean("data")).isFalse();
        String uuid = postForm("/paymentPassword/getSign").getString("data");
        // The sign is the MD5 of the controller's UUIDSIGN constant followed by the uuid that
        // getSign returned.
        String sign = MD5Util.md5Encode(PaymentPasswordController.UUIDSIGN + uuid);
        // A zero amount is refused with the amount message before any order is made.
        assertThat(create(Map.of("sign", sign, "money", "0", "giveMoney", "0")).getString("message")).isEqualTo("请输入正确金额");

        JSONObject created = create(Map.of("sign", sign, "money", "50", "giveMoney", "5"));
        // The answer carries the WeChat pay parameters, and package holds the prepay id.
        assertThat(created.getJSONObject("data").getString("package")).startsWith("prepay_id=");
        assertThat(created.getJSONObject("data").getString("appId")).isEqualTo("wx0000000000000000");
        Map<String, Object> order = jdbc.queryForMap("SELECT * FROM sys_recharge_order WHERE member_code = 'M10001' ORDER BY arcoid DESC LIMIT 1");
        // total_fee is in cents, so money 50 becomes 5000. status stays 0 until the callback
        // arrives.
        assertThat(order.get("total_fee")).isEqualTo(5000);
        assertThat(order.get("status")).isEqualTo(0);

        // The callback echoes the order's attach, trade numbers and fee, and it uses a new
        // transaction id so that the recharge record found later belongs to this order. The map is
        // wrapped in a HashMap so that the put below can change cryptData.
        JSONObject callback = new JSONObject(new HashMap<>(Map.of("attach", order.get("attach"), "quatatecMid", "QM1001", "outTradeNo", order.get("out_trade_no"),
                "totalFee", "5000", "transactionid", "TX" + System.nanoTime(), "quatatecTradeNo", order.get("quatatec_trade_no"),
                "payStatus", "SUCCESS", "timeEnd", "2026-12-17 10:00:00", "cryptData", "forged")));
        // With cryptData set to forged, the check fails and the callback answers FAIL.
        assertThat(postJson("/unionPay/unionRechargeCallBack", callback).getString("data")).isEqualTo("FAIL");
        // The accepted value is MD5Utils.encode applied to the merchant id with UNION_TYPE
        // appended, under the pay key, in upper case.
        callback.put("cryptData", MD5Utils.encode("QM1001UNION_TYPE", "applet-union-pay-key").toUpperCase());
        assertThat(postJson("/unionPay/unionRechargeCallBack", callback).getString("data")).isEqualTo("SUCCESS");

        Map<String, String> voucher = Map.of("payVoucherNo", callback.getString("transactionid"));
        // The recharge record is added asynchronously, so call_business_status is polled through
        // waitUntil, given 20, until it reads SUCCESS.
        waitUntil(20, () -> "SUCCESS".equals(jdbc.queryForObject("SELECT call_business_status FROM sys_recharge_order WHERE arcoid = ?", String.class, order.get("arcoid"))));
        List<Map<String, Object>> records = STAND_IN.find("MbrRechargeServiceRpc", voucher);
        // The record's amounts come back as doubles, 50.0 and 5.0, with rechargeType 6 and the
        // seeded member's card C10001.
        assertThat(records.get(0)).containsEntry("rechargeMoney", 50.0).containsEntry("giveMoney", 5.0).containsEntry("rechargeType", 6)
                .containsEntry("cardNo", "C10001");
        // After the callback the order's status is 1, and its business status is SUCCESS.
        assertThat(jdbc.queryForMap("SELECT status, call_business_status FROM sys_recharge_order WHERE arcoid = ?", order.get("arcoid")))
                .containsEntry("status", 1).containsEntry("call_business_status", "SUCCESS");
    }

    /** A paid notice of a gift card order (its number starts SG) marks the member's card order paid instead of adding a recharge; an unpaid notice leaves it unpaid. */
    @Test
    void paidGiftCardNoticeMarksTheCardOrderPaid() throws Exception {
        long definitionId = System.nanoTime();
        // The returned map is kept, and the assertions below read its status. The callback
        // therefore has to change this same seeded record.
        Map<String, Object> order = STAND_IN.save("GiftCardStandardServiceFeign", Map.of("memberCode", MEMBER_CODE, "cardGiftDefinitionId", definitionId, "status", "UNPAID"));
        // The attach JSON names the definition, a G code, the brand, the company and the member.
        // The outTradeNo starting with SG marks this as a gift card order.
        String attach = JSON.toJSONString(Map.of("did", String.valueOf(definitionId), "Co", "G" + definitionId, "bid", "1001", "cid", "101", "mC", MEMBER_CODE));
        JSONObject callback = new JSONObject(new HashMap<>(Map.of("attach", attach, "quatatecMid", "QM1001", "outTradeNo", "SG" + definitionId, "totalFee", "8800",
                "transactionid", "TX" + definitionId, "payStatus", "NOTPAY", "cryptData", MD5Utils.encode("QM1001UNION_TYPE", "applet-union-pay-key").toUpperCase())));
        // A NOTPAY notice leaves the card order UNPAID.
        postJson("/unionPay/unionRechargeCallBack", callback);
        assertThat(order).containsEntry("status", "UNPAID");
        callback.put("payStatus", "SUCCESS");
        assertThat(postJson("/unionPay/unionRechargeCallBack", callback).getString("data")).isEqualTo("SUCCESS");
        assertThat(order).containsEntry("status", "PAID");
    }

    /**
     * Posts the vo as JSON for the seeded member and returns the parsed answer.
     */
    private JSONObject create(Map<String, String> vo) throws Exception {
        return call(asSeededMember(post("/unionPay/createRechargeOrder").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(vo))));
    }
}
