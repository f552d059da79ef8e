// Stands in for WeChat Pay's API host (api.mch.weixin.qq.com): unified orders are accepted and recorded, and never paid.
package stubs.platform.hosts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cn.hutool.core.util.XmlUtil;
import com.github.binarywang.wxpay.util.SignUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import stubs.platform.StandInStore;

/**
 * The paths under the weixinPay setting. Requests and answers are XML signed with the merchant's key,
 * which the stand-in knows from hosts.wxpay.merchants (merchant id to key) in platform.yml.
 */
@RestController
@RequestMapping(value = "/wxpay/pay", produces = "text/xml;charset=UTF-8")
public class WeixinPayController {

    /** The orders by merchant id and the merchant's order number; the store's WeixinPay collection holds them too. */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    @Autowired
    private Environment environment;

    @Autowired
    private StandInStore store;

    @PostMapping("/unifiedorder")
    public String unifiedOrder(@RequestBody String xml) {
        Map<String, String> request = parse(xml);
        // Only the merchant id and the signature are checked, whereas WeChat Pay also refuses an
        // order that lacks required fields such as total_fee or notify_url.
        String refused = refuse(request);
        if (refused != null) {
            return refused;
        }
        Map<String, String> order = new TreeMap<>(request);
        order.put("prepay_id", "wx" + random());
        // The order stays NOTPAY for good, since nothing here moves it on, whereas WeChat Pay
        // reports SUCCESS once the payer has paid.
        order.put("trade_state", "NOTPAY");
        // A repeated merchant id and order number replaces the recorded order under a fresh
        // prepay_id, whereas WeChat Pay refuses a reused order number sent with other parameters.
        orders.put(request.get("mch_id") + "/" + request.get("out_trade_no"), order);
        store.save("WeixinPay", order);
        Map<String, String> answer = success(request);
        answer.put("prepay_id", order.get("prepay_id"));
        answer.put("trade_type", request.get("trade_type"));
        if ("NATIVE".equals(request.get("trade_type"))) {
            answer.put("code_url", "weixin://wxpay/bizpayurl?pr=" + order.get("prepay_id"));
        }
        return sign(answer, request);
    }

    /** Reports a recorded order as not paid. */
    @PostMapping("/orderquery")
    public String orderQuery(@RequestBody String xml) {
        Map<String, String> request = parse(xml);
        String refused = refuse(request);
        if (refused != null) {
            return refused;
        }
        Map<String, String> order = orders.get(request.get("mch_id") + "/" + request.get("out_trade_no"));
        Map<String, String> answer = success(request);
        if (order == null) {
            answer.put("result_code", "FAIL");
            answer.put("err_code", "ORDERNOTEXIST");
            answer.put("err_code_des", "订单不存在");
        } else {
            answer.put("out_trade_no", order.get("out_trade_no"));
            answer.put("total_fee", order.get("total_fee"));
            answer.put("trade_type", order.get("trade_type"));
            answer.put("trade_state", order.get("trade_state"));
            answer.put("trade_state_desc", "订单未支付");
        }
        return sign(answer, request);
    }

    private static Map<String, String> parse(String xml) {
        Map<String, String> map = new TreeMap<>();
        XmlUtil.xmlToMap(xml).forEach((name, value) -> map.put(name, String.valueOf(value)));
        return map;
    }

    /** The failure answer for an unknown merchant or a wrong signature, else null. */
    private String refuse(Map<String, String> request) {
        String key = merchantKey(request);
        if (key == null) {
            return fail("mch_id参数格式错误");
        }
        return SignUtils.checkSign(request, request.get("sign_type"), key) ? null : fail("签名错误");
    }

    private String merchantKey(Map<String, String> request) {
        return request.get("mch_id") == null ? null : environment.getProperty("hosts.wxpay.merchants." + request.get("mch_id"));
    }

    private static String fail(String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("return_code", "FAIL");
        answer.put("return_msg", message);
        return XmlUtil.mapToXmlStr(answer, "xml");
    }

    private static Map<String, String> success(Map<String, String> request) {
        Map<String, String> answer = new TreeMap<>();
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("result_code", "SUCCESS");
        answer.put("appid", request.get("appid"));
        answer.put("mch_id", request.get("mch_id"));
        answer.put("nonce_str", random());
        return answer;
    }

    private String sign(Map<String, String> answer, Map<String, String> request) {
        answer.put("sign", SignUtils.createSign(answer, request.get("sign_type"), merchantKey(request), null));
        return XmlUtil.mapToXmlStr(answer, "xml");
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
