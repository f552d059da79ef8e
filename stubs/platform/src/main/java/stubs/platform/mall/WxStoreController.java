// Stand-in for the integral-mall service: the parts of its applet API that no 001_quatatec mapper covers.
package stubs.platform.mall;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.platform.StandInStore;

/**
 * Answers from the stand-in's store: the merchant's configuration (collection IntegralConfig), its
 * pay configuration (IntegralPayConfig), the members' shipping addresses (IntegralUserAddress, by
 * userId), the home page (IntegralHomePage, by merchantId), the classifications
 * (IntegralClassify, by sysCompanyId), how points are gained (IntegralGain, by merchantId), the
 * logistics companies (IntegralLogisticsCompany) and tracking (IntegralLogisticInfo, by
 * companyCode and num), new members won by an activity (IntegralNewMemberByActivity), the
 * no-store activities (IntegralNSActivity, by integralActivityId) and the goods cost computations asked for
 * (IntegralGoodsCostCompute).
 */
@RestController
public class WxStoreController {

    @Resource
    private StandInStore store;

    /** The merchant's configuration, or an empty body when it has none. */
    @GetMapping("/wxstore/api/integral/config/getConfig")
    public Map<String, Object> getConfig(@RequestParam("merchantId") String merchantId) {
        return first("IntegralConfig", Collections.singletonMap("merchantId", merchantId));
    }

    @GetMapping("/wxstore/api/integral/config/getPayConfig")
    public Map<String, Object> getPayConfig(@RequestParam("merchantId") String merchantId) {
        return first("IntegralPayConfig", Collections.singletonMap("merchantId", merchantId));
    }

    /** The configurations matching the fields of the request. */
    @PostMapping("/wxstore/api/apiIntegralConfig/getMerchantConfigList")
    public List<Map<String, Object>> getMerchantConfigList(@RequestBody Map<String, Object> config) {
        return store.find("IntegralConfig", config);
    }

    /** The merchant's explanation of rejected refunds, as text. */
    @GetMapping("/wxstore/api/wx/refundOrder/getRejectedExplain")
    public String getRejectedExplain(@RequestParam("merchantId") String merchantId) {
        Map<String, Object> config = getConfig(merchantId);
        return config == null ? null : (String) config.get("rejectedExplain");
    }

    /** The clubs (clubId, clubImg) that show a goods, under goodsInfoDetailDTOList. */
    @GetMapping("/wxstore/api/wx/goods/getGoodsDetailInfo/{goodsId}")
    public Map<String, Object> getGoodsDetailInfo(@PathVariable("goodsId") String goodsId) {
        return first("IntegralGoodsClubInfo", Collections.singletonMap("goodsId", goodsId));
    }

    @GetMapping("/wxstore/api/wx/homePage/getHomePage/{merchantId}")
    public Map<String, Object> getHomePage(@PathVariable("merchantId") String merchantId) {
        return first("IntegralHomePage", Collections.singletonMap("merchantId", merchantId));
    }

    @GetMapping("/wxstore/api/wx/classify/getClassifyMap/{sysCompanyId}")
    public Map<String, Object> getClassifyMap(@PathVariable("sysCompanyId") String sysCompanyId) {
        return Collections.singletonMap("ClassifyList", store.find("IntegralClassify", Collections.singletonMap("sysCompanyId", sysCompanyId)));
    }

    @GetMapping("/wxstore/api/integral/gain/{merchantId}")
    public Map<String, Object> gain(@PathVariable("merchantId") String merchantId) {
        return first("IntegralGain", Collections.singletonMap("merchantId", merchantId));
    }

    @GetMapping("/wxstore/api/logistics/companyList")
    public Map<String, Object> companyList() {
        return Collections.singletonMap("companyList", store.find("IntegralLogisticsCompany", Collections.emptyMap()));
    }

    /** The tracking steps of a parcel. */
    @GetMapping("/wxstore/api/logistics/queryLogisticInfo")
    public List<Map<String, Object>> queryLogisticInfo(@RequestParam("companyCode") String companyCode, @RequestParam("num") String num) {
        Map<String, Object> parcel = new HashMap<>();
        parcel.put("companyCode", companyCode);
        parcel.put("num", num);
        return store.find("IntegralLogisticInfo", parcel);
    }

    @GetMapping("/wxstore/api/marketActivity/newMemberByActivity")
    public Map<String, Object> newMemberByActivity(@RequestParam Map<String, Object> member) {
        store.save("IntegralNewMemberByActivity", member);
        return done();
    }

    @GetMapping("/wxstore/api/integral/activity/getNSActivityByIdRpc/{id}")
    public Map<String, Object> getNSActivityById(@PathVariable("id") String id) {
        return first("IntegralNSActivity", Collections.singletonMap("integralActivityId", id));
    }

    @PostMapping("/wxstore/api/integralCost/VGGoodsCompute")
    public Map<String, Object> computeGoodsCost(@RequestBody Map<String, Object> computation) {
        store.save("IntegralGoodsCostCompute", computation);
        return done();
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

    private Map<String, Object> first(String collection, Map<String, ?> fields) {
        List<Map<String, Object>> found = store.find(collection, fields);
        return found.isEmpty() ? null : found.get(0);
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
