/*
 * Shows and verifies a goods code as a signed-in member. The detail endpoint combines the saved
 * goods record with the member's phone, and the verify endpoint passes the code and verify code
 * on. The saved member points to service store 5002, so the store lookup has a name to supply.
 */
package com.quatatec.appletserviceimpl.controllers.teddy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class TeddyGoodsVerifyControllerTest extends JobTestBase {

    /** A goods code is shown with the member's phone, and verified with the member's details and service store. */
    @Test
    void showsAndVerifiesGoodsCode() throws Exception {
        String code = "G" + System.nanoTime();
        String member = "TG" + code;
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("memberCode", member, "groupMemberCode", "G" + member, "brandId", 1,
                "name", "Ted", "phone", "13800000002", "serviceStoreId", 5002));
        STAND_IN.save("StoreServiceRpc.getStoreById", Map.of("sysStoreId", 5002, "storeName", "Store 5002"));
        STAND_IN.save("CusTeddyGoodsServiceFeign.detail", Map.of("code", code, "brandId", 1001, "skuCode", "SKU1", "skuName", "Bear", "verifyStatus", 0));
        JSONObject detail = call(asMember(member, post("/teddy/goods/detail")).param("code", code)).getJSONObject("data");
        assertThat(detail.getString("skuName")).isEqualTo("Bear");
        assertThat(detail.getString("verifyStatus")).isEqualTo("0");
        assertThat(detail.getString("phone")).isEqualTo("13800000002");
        // A code with one extra character matches no saved goods record and gets the wrong-code
        // message instead of data.
        assertThat(call(asMember(member, post("/teddy/goods/detail")).param("code", code + "X")).getString("message")).isEqualTo("商品码错误");

        STAND_IN.save("CusTeddyGoodsServiceFeign.verify", Map.of("code", code, "verifyCode", "123", "memberCode", member, "storeName", "Store 5002"));
        // The verify answer carries the verifyCode 123 that was saved for this code and member.
        assertThat(call(asMember(member, post("/teddy/goods/verify")).param("code", code).param("verifyCode", "123"))
                .getJSONObject("data").getString("verifyCode")).isEqualTo("123");
    }
}
