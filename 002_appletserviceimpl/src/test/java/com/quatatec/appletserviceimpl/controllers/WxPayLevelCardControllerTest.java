/*
 * Orders a paid membership level through createPayLevelRecharge and feeds WeChat Pay notices to
 * payLevelCallBack. The order helper posts a JSON body as the seeded member; the notify helper
 * posts the notice as XML and returns the raw body. A notice is accepted only with a valid MD5
 * sign. Each accepted notice reaches the MemberLevelRechargeApiService record with the same
 * out_trade_no, which then holds the notice's transaction_id.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import cn.hutool.core.util.XmlUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.binarywang.wxpay.util.SignUtils;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class WxPayLevelCardControllerTest extends JobTestBase {

    /** A paid level is ordered at WeChat Pay for its price; WeChat Pay's signed notice is accepted and reported to the member service for its order, a forged one is not. */
    @Test
    void paidLevelIsOrderedAndItsPaymentNoticeChecked() throws Exception {
        // Level 301, and level 302 with status 2, are each refused with their own message; only
        // 302 with status 0 reaches WeChat Pay.
        assertThat(order(Map.of("mbrLevelId", 301)).getString("message")).isEqualTo("该等级不是付费卡等级");
        assertThat(order(Map.of("mbrLevelId", 302, "status", 2)).getString("message")).isEqualTo("续费会员卡等级验证失败");
        String prepayId = order(Map.of("mbrLevelId", 302, "status", 0)).getJSONObject("data").getString("package").substring("prepay_id=".length());
        Map<String, Object> order = STAND_IN.find("WeixinPay", Map.of("prepay_id", prepayId)).get(0);
        assertThat(order).containsEntry("total_fee", "9900").containsEntry("body", "付费卡购买:Gold Card");
        // The attach JSON holds the member as m, the level as l and the brand as b, all as
        // strings; every notice below must carry it back.
        assertThat(JSON.parseObject((String) order.get("attach"))).containsEntry("m", "M10001").containsEntry("l", "302").containsEntry("b", "1001");

        // Unlike the /wxPay notices this one has no openid, and it is built with the forged sign
        // already in place.
        Map<String, String> notice = new TreeMap<>(Map.of("appid", "wx0000000000000000", "mch_id", "1000000001", "out_trade_no", (String) order.get("out_trade_no"),
                "transaction_id", "WX" + System.nanoTime(), "time_end", "20261217100000", "total_fee", "9900", "cash_fee", "9900",
                "return_code", "SUCCESS", "attach", (String) order.get("attach"), "sign", "FORGED"));
        assertThat(notify(notice)).isEmpty();
        notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
        assertThat(notify(notice)).contains("SUCCESS");
        assertThat(standInRecords("MemberLevelRechargeApiService", "outTradeNo", order.get("out_trade_no"))).singleElement()
                .satisfies(paid -> assertThat(paid).containsEntry("mbrLevelId", 302).containsEntry("transactionId", notice.get("transaction_id")));

        // Two unpaid orders: each notice reaches its own order, though the other one was paid first.
        for (String member : new String[] {"M40001", "M40002"}) {
            // Seeds two unpaid orders straight into the record store, numbered LV plus the member
            // code.
            standIn("MemberLevelRechargeApiService", "outTradeNo", "LV" + member, "memberCode", member, "brandId", 1001, "sysCompanyId", 101, "mbrLevelId", 302);
        }
        // Paid in the reverse of creation order, so each notice has to find its own order by
        // out_trade_no rather than the newest one.
        for (String member : new String[] {"M40002", "M40001"}) {
            // The attach here carries the company 101 as c, besides m, b and l.
            notice.putAll(Map.of("out_trade_no", "LV" + member, "transaction_id", "WX" + member,
                    "attach", JSON.toJSONString(Map.of("m", member, "b", 1001, "c", 101, "l", 302))));
            // The sign is recomputed after putAll replaced out_trade_no, transaction_id and
            // attach, because the previous sign covered the old values.
            notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
            assertThat(notify(notice)).contains("SUCCESS");
            assertThat(standInRecords("MemberLevelRechargeApiService", "outTradeNo", "LV" + member)).singleElement()
                    .satisfies(paid -> assertThat(paid).containsEntry("transactionId", "WX" + member));
        }
    }

    /**
     * Posts the level request as JSON with the seeded member's session from asSeededMember.
     */
    private JSONObject order(Map<String, Object> vo) throws Exception {
        return call(asSeededMember(post("/payLevelCard/createPayLevelRecharge").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(vo))));
    }

    private String notify(Map<String, String> notice) throws Exception {
        return mvc.perform(post("/payLevelCard/payLevelCallBack").content(XmlUtil.mapToXmlStr(notice, "xml"))).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
    }
}
