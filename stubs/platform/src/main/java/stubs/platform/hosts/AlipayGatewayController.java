// Stands in for Alipay's open API gateway (openapi.alipay.com/gateway.do): requests are accepted and recorded, and trades are never paid.
package stubs.platform.hosts;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * The gateway under the alipay setting. A request's signature is checked with the public key of its
 * app (hosts.alipay.apps in platform.yml); the answer, {"<method>_response":{...},"sign":"..."}, is
 * signed with the gateway's private key (hosts.alipay.privateKey), as the SDK checks.
 */
@RestController
public class AlipayGatewayController {

    /** The trades (app pay and pre-create) by trade number and by the merchant's order number. */
    private final Map<String, JSONObject> trades = new ConcurrentHashMap<>();

    /** The transfers' order ids by the merchant's number, so that a repeated request gets the same order. */
    private final Map<String, String> transfers = new ConcurrentHashMap<>();

    @Autowired
    private Environment environment;

    @RequestMapping("/alipay/gateway.do")
    public ResponseEntity<String> gateway(HttpServletRequest http) throws AlipayApiException {
        Map<String, String> params = new LinkedHashMap<>();
        http.getParameterMap().forEach((name, values) -> params.put(name, values[0]));
        String method = String.valueOf(params.get("method"));
        JSONObject biz = params.get("biz_content") == null ? new JSONObject() : JSON.parseObject(params.get("biz_content"));
        JSONObject answer = new JSONObject(true);
        String appKey = params.get("app_id") == null ? null : environment.getProperty("hosts.alipay.apps." + params.get("app_id"));
        if (appKey == null) {
            failure(answer, "40002", "Invalid Arguments", "isv.invalid-app-id", "无效的AppID参数");
        } else if (!AlipaySignature.rsaCheckV2(params, appKey, params.get("charset"), params.get("sign_type"))) {
            failure(answer, "40002", "Invalid Arguments", "isv.invalid-signature", "验签出错");
        } else if ("alipay.trade.precreate".equals(method) || "alipay.trade.app.pay".equals(method)) {
            JSONObject trade = new JSONObject(true);
            trade.put("trade_no", random());
            trade.put("out_trade_no", biz.getString("out_trade_no"));
            trade.put("total_amount", biz.getString("total_amount"));
            trade.put("subject", biz.getString("subject"));
            // Every trade stays WAIT_BUYER_PAY, because nothing in this stub changes it, so a
            // query never reports TRADE_SUCCESS, unlike Alipay once the buyer pays.
            trade.put("trade_status", "WAIT_BUYER_PAY");
            trades.put(trade.getString("trade_no"), trade);
            trades.put(trade.getString("out_trade_no"), trade);
            success(answer).put("out_trade_no", trade.getString("out_trade_no"));
            if ("alipay.trade.precreate".equals(method)) {
                // The qr_code is an address on this server under /alipay/qr/ rather than a code
                // link issued by Alipay.
                answer.put("qr_code", ServletUriComponentsBuilder.fromContextPath(http).path("/alipay/qr/").path(trade.getString("trade_no")).toUriString());
            } else {
                answer.put("trade_no", trade.getString("trade_no"));
                answer.put("total_amount", trade.getString("total_amount"));
            }
        } else if ("alipay.trade.query".equals(method)) {
            JSONObject trade = trades.get(String.valueOf(biz.getOrDefault("trade_no", biz.getString("out_trade_no"))));
            if (trade == null) {
                failure(answer, "40004", "Business Failed", "ACQ.TRADE_NOT_EXIST", "交易不存在");
            } else {
                success(answer).putAll(trade);
            }
        } else if ("alipay.fund.trans.toaccount.transfer".equals(method)) {
            // A transfer always answers success with a random order id, with no balance or payee
            // checks, unlike Alipay, which can refuse one.
            success(answer).put("out_biz_no", biz.getString("out_biz_no"));
            answer.put("order_id", transfers.computeIfAbsent(biz.getString("out_biz_no"), outBizNo -> random()));
        } else {
            failure(answer, "40002", "Invalid Arguments", "isv.invalid-method", "不存在的方法名");
        }
        String content = answer.toJSONString();
        String sign = AlipaySignature.rsaSign(content, environment.getProperty("hosts.alipay.privateKey"), "UTF-8", "RSA2");
        return ResponseEntity.ok().contentType(new MediaType(MediaType.APPLICATION_JSON, StandardCharsets.UTF_8))
                .body("{\"" + method.replace('.', '_') + "_response\":" + content + ",\"sign\":\"" + sign + "\"}");
    }

    private static JSONObject success(JSONObject answer) {
        answer.put("code", "10000");
        answer.put("msg", "Success");
        return answer;
    }

    private static void failure(JSONObject answer, String code, String msg, String subCode, String subMsg) {
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("sub_code", subCode);
        answer.put("sub_msg", subMsg);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
