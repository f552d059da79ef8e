// Stands in for the maker's service-card service (GiftCardStandardServiceFeign): gift card orders are created unpaid and marked paid when the applet reports a payment.
package stubs.platform;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * An order for a card definition of the GiftCardDefStandardServiceFeign collection is kept in the
 * GiftCardStandardServiceFeign collection with status UNPAID; the answer names its gift card id and
 * the price to pay (the definition's sellPrice). A paid report sets the member's order to PAID.
 */
@RestController
@RequestMapping("/serviceCard.api/giftCardRpc")
public class GiftCardOrderController {

    @Autowired
    private StandInStore store;

    @PostMapping("/saveCreateOrder")
    public ResponseData<String> saveCreateOrder(@RequestBody Map<String, Object> order) {
        List<Map<String, Object>> definitions = store.find("GiftCardDefStandardServiceFeign",
                Map.of("cardGiftDefinitionId", String.valueOf(order.get("cardGiftDefinitionId"))));
        definitions.removeIf(definition -> definition.get("cardGiftDefinitionId") == null);
        if (definitions.isEmpty()) {
            return new ResponseData<>(-1, "礼品卡不存在");
        }
        Map<String, Object> saved = new LinkedHashMap<>(order);
        saved.put("totalFee", definitions.get(0).get("sellPrice"));
        saved.put("status", "UNPAID");
        saved = store.save("GiftCardStandardServiceFeign", saved);
        saved.put("giftCardId", saved.get("id"));
        return new ResponseData<>(JSON.toJSONString(Map.of("giftCardId", saved.get("id"), "totalFee", saved.get("totalFee"))));
    }

    @PostMapping("/paied")
    public ResponseData<String> paied(@RequestBody Map<String, Object> payment) {
        Map<String, Object> key = new LinkedHashMap<>(payment);
        key.keySet().retainAll(List.of("giftCardId", "cardGiftDefinitionId", "memberCode"));
        List<Map<String, Object>> orders = store.find("GiftCardStandardServiceFeign", key);
        orders.removeIf(order -> !"UNPAID".equals(order.get("status")) || !String.valueOf(payment.get("memberCode")).equals(order.get("memberCode")));
        if (orders.isEmpty()) {
            return new ResponseData<>(-1, "订单不存在");
        }
        orders.get(0).put("status", "PAID");
        return new ResponseData<>("SUCCESS");
    }
}
