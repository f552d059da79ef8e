// Stands in for the maker's members service (VGIntegralRechargeRecordApiService): points recharge records are created unpaid and marked paid when the applet reports a payment.
package stubs.platform;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A record gets an order number with the points recharge prefix (JHJF) and status UNPAID in the
 * VGIntegralRechargeRecordApiService collection, where the generic reads find it; a paid report sets
 * it PAID with the payment's transaction id.
 */
@RestController
@RequestMapping("/vgIntegralRechargeRecordApiService")
public class VgIntegralRechargeController {

    @Autowired
    private StandInStore store;

    @PostMapping("/addIntegralRechargeRecord")
    public ResponseData<Map<String, Object>> addIntegralRechargeRecord(@RequestBody Map<String, Object> record) {
        Map<String, Object> saved = new LinkedHashMap<>(record);
        saved.put("orderNo", "JHJF" + System.currentTimeMillis() + ThreadLocalRandom.current().nextInt(1000, 10000));
        saved.put("status", "UNPAID");
        return new ResponseData<>(store.save("VGIntegralRechargeRecordApiService", saved));
    }

    @PostMapping("/paid")
    public ResponseData<Object> paid(@RequestBody Map<String, Object> payment) {
        List<Map<String, Object>> records = store.find("VGIntegralRechargeRecordApiService", Map.of("orderNo", String.valueOf(payment.get("orderNo"))));
        records.removeIf(record -> !"UNPAID".equals(record.get("status")) || !String.valueOf(payment.get("orderNo")).equals(record.get("orderNo")));
        if (records.isEmpty()) {
            return new ResponseData<>(-1, "充值记录不存在");
        }
        records.get(0).put("status", "PAID");
        records.get(0).put("transactionId", payment.get("transactionId"));
        return new ResponseData<>();
    }
}
