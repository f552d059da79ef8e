// Stands in for the maker's base payment service (IRemotePayService): pre-orders are created and recorded, and never paid.
package stubs.platform;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.quatatec.base.common.bean.PayPackageResult;
import com.quatatec.base.common.bean.ResultBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A pre-order gets its trade number, transaction id and prepay id, and the app id that the merchant's
 * pay type is configured for (the store's IRemotePayService.createPreOrder records: quatatecMid,
 * payType, appid); it is kept in the store's IRemotePayService collection with the request's fields
 * and status NOTPAY; its payment comes only through the applet's callback.
 */
@RestController
public class BasePayController {

    @Autowired
    private StandInStore store;

    @PostMapping("/iRemotePayService/createPreOrder")
    public ResultBean<PayPackageResult> createPreOrder(@RequestParam Map<String, String> params) {
        PayPackageResult result = new PayPackageResult();
        Map<String, String> merchant = new LinkedHashMap<>();
        merchant.put("quatatecMid", params.get("quatatecMid"));
        merchant.put("payType", params.get("payType"));
        store.find("IRemotePayService.createPreOrder", merchant).stream().findFirst()
                .ifPresent(configured -> result.setAppid((String) configured.get("appid")));
        result.setQuatatecTradeNo("QT" + random());
        result.setTransactionId(random());
        result.setPrepayId("prepay_id=" + random());
        result.setNonceStr(random());
        result.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        result.setSign(DigestUtils.md5DigestAsHex((result.getPrepayId() + result.getNonceStr() + params.get("cryptData")).getBytes()).toUpperCase());
        result.setResultCode("SUCCESS");
        Map<String, Object> order = new LinkedHashMap<>(params);
        order.put("quatatecTradeNo", result.getQuatatecTradeNo());
        order.put("transactionId", result.getTransactionId());
        order.put("status", "NOTPAY");
        store.save("IRemotePayService", order);
        ResultBean<PayPackageResult> answer = new ResultBean<>();
        answer.setSuccess(true);
        answer.setResult(result);
        return answer;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
