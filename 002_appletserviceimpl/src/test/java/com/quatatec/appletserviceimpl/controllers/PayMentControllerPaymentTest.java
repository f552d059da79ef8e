/*
 * Checks PayMentController's money endpoints with form posts: withdrawals, Alipay app and
 * face-to-face recharges, red envelopes paid from the balance, WeChat Pay orders and their XML
 * payment notices. Balances are set and read straight from the amount table, so each test creates
 * its own user with userWith and checks amount_count after the calls. Order matters inside a test:
 * the Alipay trade number comes from the QR code address, and the WeChat notices name the out
 * trade number of the app order placed first.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import cn.hutool.core.util.XmlUtil;
import com.alibaba.fastjson.JSONObject;
import com.github.binarywang.wxpay.util.SignUtils;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/** The payment endpoints of PayMentController: the user's balance in and out through Alipay and WeChat Pay. */
class PayMentControllerPaymentTest extends JobTestBase {

    /**
     * Inserts a user row with a fixed user_pay_ment account, takes its generated key and gives
     * that user an amount row holding balance. Returns the id as a string for form posts.
     */
    private String userWith(double balance) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            PreparedStatement insert = connection.prepareStatement("INSERT INTO user (user_pay_ment) VALUES ('2088000000000001')", Statement.RETURN_GENERATED_KEYS);
            return insert;
        }, key);
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, ?)", key.getKey().intValue(), balance);
        return String.valueOf(key.getKey().intValue());
    }

    private double balance(String userId) {
        return jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, userId);
    }

    /** A withdrawal within the balance is transferred to the user's Alipay account and booked; one beyond it is refused. */
    @Test
    void withdrawalGoesToTheUsersAlipayAccount() throws Exception {
        String userId = userWith(100);
        // A withdrawal of 500 against a balance of 100 is refused with errCode 1000 and leaves the
        // balance alone. The 40 that follows brings it to 60.
        assertThat(postForm("/BalanceWithdrawal", "userId", userId, "cashTransactionRecordAmount", "500", "cashTransactionRecordSig", "1")
                .getInteger("errCode")).isEqualTo(1000);
        assertThat(postForm("/BalanceWithdrawal", "userId", userId, "cashTransactionRecordAmount", "40", "cashTransactionRecordSig", "1")
                .getInteger("errCode")).isEqualTo(200);
        assertThat(balance(userId)).isEqualTo(60.0);
        assertThat(jdbc.queryForMap("SELECT * FROM cash_transaction_record WHERE user_id = ?", userId))
                .containsEntry("cash_transaction_record_type", "余额提现").containsEntry("cash_transaction_record_count", 2);
    }

    /** An app order is signed for Alipay; a scanned pre-order's QR code is served; its query credits the user once; a red envelope is paid from the balance; the totals add up. */
    @Test
    void alipayRechargeIsCreditedOnceAndTotalled() throws Exception {
        // The order string is URL-encoded, so it is decoded before looking for the app id and the
        // amount.
        String order = URLDecoder.decode(postForm("/AlipayRecharge", "Amount", "25").getString("orderString"), StandardCharsets.UTF_8);
        assertThat(order).contains("app_id=2021000000000001").contains("\"total_amount\":\"25\"");
        // /appPayl with no parameters is expected to answer an empty JSON object.
        assertThat(postForm("/appPayl")).isEmpty();

        JSONObject precreate = postForm("/alipayF2FRecharge", "Amount", "30");
        assertThat(precreate.getInteger("errCode")).isEqualTo(10000);
        String codeUrl = precreate.getString("codeUrl");
        assertThat(ImageIO.read(new URL(codeUrl))).isNotNull();
        // The trade number is the last path segment before ".jpg" in the code address.
        String tradeNo = codeUrl.replaceAll(".*/([^/?]+)\\.jpg.*", "$1");

        String userId = userWith(10);
        // Querying the trade credits the 30 of the pre-order to the user's balance of 10, giving
        // 40.
        assertThat(postForm("/queryAlipayRechargeSig", "tradeNo", tradeNo, "userId", userId, "cashTransactionRecordSig", "2").getInteger("errCode")).isEqualTo(200);
        // The web query of the same trade finds the record already there and does not credit
        // again, so the balance stays 40.
        assertThat(postForm("/queryWebAlipayRechargeSig", "tradeNo", tradeNo, "userId", userId, "cashTransactionRecordSig", "2").getString("msg"))
                .isEqualTo("记录已经存在");
        assertThat(balance(userId)).isEqualTo(40.0);
        // The red envelope pays 5 out of the balance, taking it from 40 to 35.
        postForm("/RedEnvelopeAppAmount", "tradeNo", tradeNo, "userId", userId, "cashTransactionRecordSig", "1", "cashTransactionRecordAmount", "5");
        assertThat(balance(userId)).isEqualTo(35.0);

        // The totals show 30 in from the recharge and 5 out for the envelope, with one record for
        // each.
        JSONObject totals = postForm("/queryRechargeAmount", "userId", userId);
        assertThat(totals.getDouble("RechargeAmount")).isEqualTo(30.0);
        assertThat(totals.getDouble("ExpenditureAmount")).isEqualTo(5.0);
        assertThat(totals.getJSONArray("CashTransactionRecordList")).hasSize(2);
        // A new user with no records totals zero.
        assertThat(postForm("/queryWebRechargeAmount", "userId", userWith(0)).getInteger("RechargeAmount")).isZero();
    }

    /** WeChat Pay app and scan orders are placed for their amounts, drawn as QR codes, and signed payment notices accepted. */
    @Test
    void weChatOrdersAndTheirNotices() throws Exception {
        // totalFee 3 reaches the WeChat order as total_fee "300", a hundredfold, with trade type
        // APP. orType carries the out trade number.
        JSONObject app = postForm("/WayPayQuanYou", "totalFee", "3");
        String outTradeNo = app.getString("orType");
        assertThat(STAND_IN.find("WeixinPay", Map.of("out_trade_no", outTradeNo)).get(0)).containsEntry("total_fee", "300").containsEntry("trade_type", "APP");
        assertThat(app.getJSONObject("wayPay").getString("prepayId")).isNotBlank();
        assertThat(postForm("/queryWayPayQuanYou", "outTradeNo", outTradeNo).getInteger("errCode")).isEqualTo(200);

        String jsapiNo = "J" + outTradeNo;
        JSONObject jsapi = postForm("/createOrder", "body", "circle", "outTradeNo", jsapiNo, "totalFee", "100", "spbillCreateIp", "203.0.113.9",
                "tradeType", "JSAPI", "openid", "openid-M10001");
        // packageValue is "prepay_id=" followed by the prepay id recorded for that order.
        assertThat(jsapi.getString("packageValue")).isEqualTo("prepay_id=" + STAND_IN.find("WeixinPay", Map.of("out_trade_no", jsapiNo)).get(0).get("prepay_id"));
        JSONObject scan = postForm("/createNative", "totalFee", "500");
        assertThat(ImageIO.read(new URL(scan.getString("codeUrl")))).isNotNull();
        // getQrcodeMode2 answers image bytes rather than JSON, so the body is read straight from
        // MockMvc and decoded as an image.
        byte[] qr = mvc.perform(post("/getQrcodeMode2").param("codeUrl", "weixin://wxpay/bizpayurl?pr=abc")).andReturn().getResponse().getContentAsByteArray();
        assertThat(ImageIO.read(new ByteArrayInputStream(qr)).getWidth()).isPositive();

        // A TreeMap keeps the keys sorted. Map.of takes at most ten pairs, so time_end is put
        // separately. The sign is computed only after every other field is in.
        Map<String, String> notice = new TreeMap<>(Map.of("return_code", "SUCCESS", "result_code", "SUCCESS", "appid", "wx0000000000000000",
                "mch_id", "1000000001", "nonce_str", "n" + outTradeNo, "openid", "openid-M10001", "trade_type", "APP", "total_fee", "300",
                "transaction_id", "WX" + outTradeNo, "out_trade_no", outTradeNo));
        notice.put("time_end", "20261217100000");
        notice.put("sign", SignUtils.createSign(notice, "MD5", "applet-wx-mch-key", null));
        assertThat(notify("/notify/order", notice)).contains("SUCCESS");
        // Changing total_fee after signing leaves the old sign in place, and the notice is no
        // longer answered with SUCCESS.
        notice.put("total_fee", "1");
        assertThat(notify("/notify/order", notice)).doesNotContain("SUCCESS");
        // A scan notice carries a product id instead of an amount and is signed the same way.
        Map<String, String> scanned = new TreeMap<>(Map.of("appid", "wx0000000000000000", "mch_id", "1000000001", "openid", "openid-M10001",
                "is_subscribe", "N", "nonce_str", "s" + outTradeNo, "product_id", "zxqz000001"));
        scanned.put("sign", SignUtils.createSign(scanned, "MD5", "applet-wx-mch-key", null));
        assertThat(notify("/notify/scanpay", scanned)).contains("SUCCESS");
    }

    /**
     * Sends the notice as XML under an "xml" root element and returns the raw answer body.
     */
    private String notify(String path, Map<String, String> notice) throws Exception {
        return mvc.perform(post(path).content(XmlUtil.mapToXmlStr(notice, "xml"))).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }
}
