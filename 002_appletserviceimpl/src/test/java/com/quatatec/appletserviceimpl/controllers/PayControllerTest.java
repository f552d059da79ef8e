/*
 * Checks the recharge flow in order. /pay/createRechargeOrder accepts only a request whose sign
 * matches an MD5 of its JSON plus the pay salt, and writes a sys_recharge_order row.
 * /pay/unionRechargeCallBack then marks that row paid. The callback is built from the stored row,
 * so the order must be created before the row is read back.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.appletserviceimpl.utils.MD5Utils;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class PayControllerTest extends JobTestBase {

    /** A request signed with the pay salt creates an order; the pay service's callback pays it once only. */
    @Test
    void signedRechargeOrderIsPaidOnce() throws Exception {
        CreateRechargeVO vo = new CreateRechargeVO();
        vo.setMoney("20");
        vo.setGiveMoney("2");
        vo.setActivityId("77");
        vo.setSign("FORGED");
        assertThat(create(vo).getString("message")).isEqualTo("恶意访问");
        // The sign is cleared before hashing because it is computed over the object's JSON without
        // itself. fastjson leaves null fields out, so the uppercased hash covers money, giveMoney
        // and activityId.
        vo.setSign(null);
        vo.setSign(MD5Util.md5(JSON.toJSONString(vo) + "applet-pay-salt").toUpperCase());
        assertThat(create(vo).getJSONObject("data").getString("paySign")).isNotBlank();

        Map<String, Object> order = jdbc.queryForMap("SELECT * FROM sys_recharge_order WHERE member_code = 'M10001' ORDER BY arcoid DESC LIMIT 1");
        // Money "20" is stored as total_fee 2000, a hundredfold.
        assertThat(order).containsEntry("total_fee", 2000).containsEntry("sys_brand_id", 1001L);
        // The attach JSON carries the activity id under "aid" and the give money under "m".
        assertThat(JSON.parseObject((String) order.get("attach"))).containsEntry("aid", "77").containsEntry("m", "2");
        // cryptData is an MD5 over the merchant id followed by UNION_TYPE, keyed with the union
        // pay key and uppercased.
        JSONObject callback = new JSONObject(Map.of("attach", order.get("attach"), "quatatecMid", "QM1001", "outTradeNo", order.get("out_trade_no"),
                "totalFee", "2000", "transactionid", "TX" + System.nanoTime(), "quatatecTradeNo", order.get("quatatec_trade_no"),
                "payStatus", "SUCCESS", "timeEnd", "2026-12-17 10:00:00",
                "cryptData", MD5Utils.encode("QM1001UNION_TYPE", "applet-union-pay-key").toUpperCase()));
        assertThat(postJson("/pay/unionRechargeCallBack", callback).getString("data")).isEqualTo("SUCCESS");
        // Replaying the same callback answers FAIL, so an order is paid only once.
        assertThat(postJson("/pay/unionRechargeCallBack", callback).getString("data")).isEqualTo("FAIL");
        // The paid row keeps the callback's transactionid as plat_serial_num.
        assertThat(jdbc.queryForObject("SELECT plat_serial_num FROM sys_recharge_order WHERE arcoid = ?", String.class, order.get("arcoid")))
                .isEqualTo(callback.getString("transactionid"));
    }

    private JSONObject create(CreateRechargeVO vo) throws Exception {
        return call(asSeededMember(post("/pay/createRechargeOrder").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(vo))));
    }
}
