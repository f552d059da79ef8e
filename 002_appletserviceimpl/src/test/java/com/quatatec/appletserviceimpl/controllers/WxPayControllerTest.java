/*
 * Exercises three WeChat Pay flows for the seeded member: a card recharge, a gift card order and a
 * points recharge. Each test creates an order through a /wxPay endpoint and finds the prepay order
 * kept in STAND_IN under WeixinPay, by prepay_id or out_trade_no. It then posts an XML payment
 * notice to /wxPay/callback, built from that order's out_trade_no and attach and signed with
 * SignUtils in MD5 mode. Last, it checks the record the notice changed in the target service. The
 * attach value is copied from the order into the notice, so the callback receives it unchanged.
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
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;

class WxPayControllerTest extends JobTestBase {

    /**
     * Secret appended as kSign when computing the gift card request's authorizationSign header.
     */
    @Value("${paramauth.secretKey}")
    private String signSecret;

    /** A recharge is ordered at WeChat Pay with the brand's merchant; WeChat Pay's signed notice of payment adds the recharge record. */
    @Test
    void paidWeChatRechargeBecomesTheMembersRechargeRecord() throws Exception {
        // A money of 0 is refused with the amount error.
        assertThat(call(asSeededMember(post("/wxPay/createRecharge").param("money", "0"))).getString("message")).isEqualTo("请输入正确金额");
        CreateRechargeVO vo = new CreateRechargeVO();
        vo.setMoney("12");
        vo.setGiveMoney("1");
        // The sign is an upper-cased MD5 of the VO's JSON plus a salt; the VO holds only money and
        // giveMoney, the same values sent as params.
        String sign = MD5Util.md5(JSON.toJSONString(vo) + "applet-pay-salt").toUpperCase();
        JSONObject created = call(asSeededMember(post("/wxPay/createRechargeNew").param("money", "12").param("giveMoney", "1").param("sign", sign)));
        // The package field reads prepay_id=<id>; cutting that prefix leaves the id the WeixinPay
        // record is found by.
        String prepayId = created.getJSONObject("data").getString("package").substring("prepay_id=".length());
        Map<String, Object> order = STAND_IN.find("WeixinPay", Map.of("prepay_id", prepayId)).get(0);
        // total_fee is in fen: the 12 sent as money becomes 1200.
        assertThat(order).containsEntry("total_fee", "1200").containsEntry("mch_id", "1000000001").containsEntry("openid", "openid-M10001");

        // Copying the immutable Map.of into a TreeMap lets sign be set and replaced later, and
        // keeps the keys sorted.
        Map<String, String> notice = new TreeMap<>(Map.of("appid", "wx0000000000000000", "mch_id", "1000000001", "openid", "openid-M10001",
                "out_trade_no", (String) order.get("out_trade_no"), "transaction_id", "WX" + System.nanoTime(), "time_end", "20261217100000",
                "total_fee", "1200", "cash_fee", "1200", "return_code", "SUCCESS", "attach", (String) order.get("attach")));
        notice.put("sign", "FORGED");
        // A notice with a made-up sign gets an empty response body; only the properly signed
        // notice below is expected to add the record.
        assertThat(notify(notice)).isEmpty();
        notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
        assertThat(notify(notice)).contains("SUCCESS");
        // The record is found by the WeChat transaction_id as its payVoucherNo; the string params
        // come back as the doubles 12.0 and 1.0, and rechargeType is 0 on this WeChat path.
        assertThat(STAND_IN.find("MbrRechargeServiceRpc", Map.of("payVoucherNo", notice.get("transaction_id"))).get(0))
                .containsEntry("rechargeMoney", 12.0).containsEntry("giveMoney", 1.0).containsEntry("rechargeType", 0).containsEntry("cardNo", "C10001")
                .containsEntry("outTradeNo", order.get("out_trade_no"));
    }

    /** A gift card is ordered at its definition's price; WeChat Pay's notice of payment marks the member's card order paid. */
    @Test
    void paidGiftCardOrderIsMarkedPaid() throws Exception {
        long definitionId = System.nanoTime();
        STAND_IN.save("GiftCardDefStandardServiceFeign", Map.of("cardGiftDefinitionId", definitionId, "name", "Tea card", "sellPrice", 88));
        String body = JSON.toJSONString(Map.of("serviceCardDefinitionId", String.valueOf(definitionId)));
        // Without the authorizationSign header the gift card order is refused.
        assertThat(call(asSeededMember(post("/wxPay/createGiftCardOrder").contentType(MediaType.APPLICATION_JSON).content(body))).getString("message"))
                .isEqualTo("非法请求");
        // The header is a lowercase hex MD5 of serviceCardDefinitionId=<id>&kSign=<secret>, built
        // from the same id the body carries.
        String signature = DigestUtils.md5DigestAsHex(("serviceCardDefinitionId=" + definitionId + "&kSign=" + signSecret).getBytes(StandardCharsets.UTF_8));
        JSONObject created = call(asSeededMember(post("/wxPay/createGiftCardOrder").header("authorizationSign", signature)
                .contentType(MediaType.APPLICATION_JSON).content(body)));
        String prepayId = created.getJSONObject("data").getString("package").substring("prepay_id=".length());
        Map<String, Object> order = STAND_IN.find("WeixinPay", Map.of("prepay_id", prepayId)).get(0);
        // The price comes from the saved definition's sellPrice of 88, which in fen is 8800; the
        // request itself sends no price.
        assertThat(order).containsEntry("total_fee", "8800").containsEntry("body", "礼品卡购买");
        Map<String, Object> card = STAND_IN.find("GiftCardStandardServiceFeign", Map.of("cardGiftDefinitionId", definitionId)).get(0);
        // The card record is created UNPAID for the seeded member before any payment.
        assertThat(card).containsEntry("memberCode", MEMBER_CODE).containsEntry("status", "UNPAID");

        Map<String, String> notice = new TreeMap<>(Map.of("appid", "wx0000000000000000", "mch_id", "1000000001", "openid", "openid-M10001",
                "out_trade_no", (String) order.get("out_trade_no"), "transaction_id", "WX" + definitionId, "time_end", "20261217100000",
                "total_fee", "8800", "cash_fee", "8800", "return_code", "SUCCESS", "attach", (String) order.get("attach")));
        notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
        assertThat(notify(notice)).contains("SUCCESS");
        // This asserts on the same map returned by find above, so the notice's update has to show
        // in that object.
        assertThat(card).containsEntry("status", "PAID");
    }

    /** A points recharge is recorded at the members service and ordered with the mall's merchant; the notice of payment marks the record paid. */
    @Test
    void paidPointsRechargeIsMarkedPaid() throws Exception {
        CreateRechargeVO vo = new CreateRechargeVO();
        vo.setMoney("6");
        // Unlike the card recharge, this sign covers money, point and sysBrandId, and sysBrandId
        // is sent as a param as well.
        vo.setPoint("600");
        vo.setSysBrandId(1001L);
        String sign = MD5Util.md5(JSON.toJSONString(vo) + "applet-pay-salt").toUpperCase();
        JSONObject created = call(asSeededMember(post("/wxPay/createIntegralRechargeOrder").param("money", "6").param("point", "600")
                .param("sysBrandId", BRAND_ID).param("sign", sign)));
        // This endpoint returns its own order number, which is the out_trade_no the WeixinPay
        // record is found by.
        String orderNo = created.getJSONObject("data").getString("integralRechargeOrderNo");
        Map<String, Object> order = STAND_IN.find("WeixinPay", Map.of("out_trade_no", orderNo)).get(0);
        // 6 yuan is 600 fen.
        assertThat(order).containsEntry("total_fee", "600").containsEntry("mch_id", "1000000001");

        Map<String, String> notice = new TreeMap<>(Map.of("appid", "wx0000000000000000", "mch_id", "1000000001", "openid", "openid-M10001",
                "out_trade_no", orderNo, "transaction_id", "WX" + orderNo, "time_end", "20261217100000",
                "total_fee", "600", "cash_fee", "600", "return_code", "SUCCESS", "attach", (String) order.get("attach")));
        notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
        assertThat(notify(notice)).contains("SUCCESS");
        // The points record, found by orderNo, must be PAID for the seeded member, with point kept
        // as the string 600.
        assertThat(STAND_IN.find("VGIntegralRechargeRecordApiService", Map.of("orderNo", orderNo)).get(0))
                .containsEntry("status", "PAID").containsEntry("point", "600").containsEntry("memberCode", MEMBER_CODE);
    }

    /**
     * Posts the notice as an XML document with root xml and returns the raw body read as UTF-8,
     * because the callback answers in XML or with nothing, not in the JSON that call parses.
     */
    private String notify(Map<String, String> notice) throws Exception {
        return mvc.perform(post("/wxPay/callback").content(XmlUtil.mapToXmlStr(notice, "xml"))).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
    }
}
