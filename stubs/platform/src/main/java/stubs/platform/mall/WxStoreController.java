// Stand-in for the integral-mall service: the parts of its applet API that no 001_quatatec mapper covers.
package stubs.platform.mall;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.platform.StandInStore;

/**
 * Answers from the stand-in's store: the merchant's configuration (collection IntegralConfig), its
 * WeChat Pay account (IntegralPayConfig) and the members' shipping addresses (IntegralUserAddress, by userId).
 */
@RestController
public class WxStoreController {

    @Resource
    private StandInStore store;

    /** The merchant's configuration, or an empty body when it has none. */
    @GetMapping("/wxstore/api/integral/config/getConfig")
    public Map<String, Object> getConfig(@RequestParam("merchantId") String merchantId) {
        List<Map<String, Object>> found = store.find("IntegralConfig", Collections.singletonMap("merchantId", merchantId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The merchant's WeChat Pay account (mchNo, mchKey; collection IntegralPayConfig), or an empty body when it has none. */
    @GetMapping("/wxstore/api/integral/config/getPayConfig")
    public Map<String, Object> getPayConfig(@RequestParam("merchantId") String merchantId) {
        List<Map<String, Object>> found = store.find("IntegralPayConfig", Collections.singletonMap("merchantId", merchantId));
        return found.isEmpty() ? null : found.get(0);
    }

    @GetMapping("/wxstore/api/integral/userAddress")
    public List<Map<String, Object>> addresses(@RequestParam("userId") String userId) {
        return store.find("IntegralUserAddress", Collections.singletonMap("userId", userId));
    }

    @PostMapping("/wxstore/api/integral/userAddress")
    public Map<String, Object> addAddress(@RequestBody Map<String, Object> address) {
        store.save("IntegralUserAddress", address);
        return done();
    }

    @PutMapping("/wxstore/api/integral/userAddress")
    public Map<String, Object> editAddress(@RequestBody Map<String, Object> address) {
        store.save("IntegralUserAddress", key(address), address);
        return done();
    }

    @DeleteMapping("/wxstore/api/integral/userAddress")
    public Map<String, Object> deleteAddress(@RequestBody Map<String, Object> address) {
        store.remove("IntegralUserAddress", key(address));
        return done();
    }

    private static Map<String, Object> key(Map<String, Object> address) {
        Map<String, Object> key = new HashMap<>();
        key.put("id", address.get("id"));
        key.put("userId", address.get("userId"));
        return key;
    }

    private static Map<String, Object> done() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "success");
        return answer;
    }
}
