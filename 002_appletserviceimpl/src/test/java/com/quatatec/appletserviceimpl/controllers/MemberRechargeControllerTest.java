/*
 * Checks the recharge endpoints: page data read by brand for the seeded member, recharge records
 * and balances, and a code drawn as a barcode and as a QR image. Most calls go through the page
 * helper, which posts with the seeded member's session and returns the data object. Records are
 * saved in STAND_IN keyed by a nanoTime brand so that runs stay apart.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberRechargeControllerTest extends JobTestBase {

    /** The recharge page: menu, quick amounts of the member's own store, the gift for an amount, card styles and gift packs. */
    @Test
    void rechargePageReadsTheMembersStoreAndBrand() throws Exception {
        long brand = System.nanoTime();
        STAND_IN.save("MbrRechargeServiceRpc.getMbrRechargeMenu", Map.of("sysBrandId", brand, "menuName", "Recharge"));
        // Store 5001 and member code M10001 are never posted, so the matching quick amounts and
        // gift packs depend on what the session supplies.
        STAND_IN.save("MbrRechargeServiceRpc.getMbrQuickRechargeByStoreId", Map.of("sysBrandId", brand, "mbrRechargeStoreId", 5001, "amounts", "100,200"));
        STAND_IN.save("MbrRechargeServiceRpc.getBrandIdGiveMoney", Map.of("sysBrandId", brand, "rechargeMoney", "200", "giveMoney", 30));
        STAND_IN.save("MbrRechargeServiceRpc.getRechargeStyle", Map.of("sysBrandId", brand, "styleUrl", "style.png"));
        STAND_IN.save("ActivityPayServiceRpc.selectActivityBrandList", Map.of("memberCode", "M10001", "storeLimitList", "5001", "activityName", "Pack " + brand));
        String id = String.valueOf(brand);
        assertThat(page("/memberRecharge/menuQuery", "sysBrandId", id)).containsEntry("menuName", "Recharge");
        // Exactly one recorded menu call carries this brand, showing the posted id was passed on
        // as a number.
        assertThat(standInRecords("MbrRechargeServiceRpc.getMbrRechargeMenu:calls", "sysBrandId", brand)).hasSize(1);
        assertThat(page("/memberRecharge/getMbrQuickRecharge", "sysBrandId", id)).containsEntry("amounts", "100,200");
        assertThat(page("/memberRecharge/getBrandIdGiveMoney", "sysBrandId", id, "rechargeMoney", "200")).containsEntry("giveMoney", 30);
        assertThat(page("/memberRecharge/getRechargeStyle", "sysBrandId", id)).containsEntry("styleUrl", "style.png");
        assertThat(call(asSeededMember(post("/memberRecharge/selectActivityBrandList"))).getJSONArray("data").getJSONObject(0)).containsEntry("activityName", "Pack " + brand);
        // An unknown session id gets code -100.
        assertThat(call(post("/memberRecharge/menuQuery").header("quatatecSessionId", "unknown")).getInteger("code")).isEqualTo(-100);
    }

    /** The member's recharge records by card number, the balance of the first; the balance by member is cut to two decimals. */
    @Test
    void rechargeRecordsAndBalance() throws Exception {
        long brand = System.nanoTime();
        // Two records of one card: the answer's balance, 80.5, is that of the first record saved,
        // and both records are listed.
        STAND_IN.save("MbrRechargeServiceRpc.getCardNoRechargeRecordList", Map.of("sysBrandId", brand, "cardNo", "C10001", "balance", 80.5, "rechargeMoney", 50));
        STAND_IN.save("MbrRechargeServiceRpc.getCardNoRechargeRecordList", Map.of("sysBrandId", brand, "cardNo", "C10001", "balance", 30.5, "rechargeMoney", 30));
        STAND_IN.save("MemberInfoApiService.getBalanceByMemberCode", Map.of("memberCode", "M10001", "brandId", brand, "balance", 12.349));
        JSONObject records = call(asSeededMember(post("/memberRecharge/getCardNoRechargeRecordList").param("sysBrandId", String.valueOf(brand)))).getJSONObject("data");
        assertThat(records.getDouble("balance")).isEqualTo(80.5);
        assertThat(records.getJSONArray("mbrRechargeRecordPos")).hasSize(2);
        // 12.349 is expected as 12.34, not 12.35, so the balance is cut to two decimals rather
        // than rounded.
        assertThat(call(asSeededMember(post("/memberRecharge/getBalanceByMemberCode").param("brandId", String.valueOf(brand)))).getBigDecimal("data"))
                .isEqualByComparingTo("12.34");
    }

    /** A code as barcode from the coupon service, and as a 200 by 200 QR code drawn here. */
    @Test
    void codeIsDrawnAsBarcodeAndQrCode() throws Exception {
        String code = "CODE" + System.nanoTime();
        // getBarcode hands the code on and returns the barcode text from this record unchanged.
        STAND_IN.save("UtilsServiceFeign", Map.of("code", code, "barcode", "bar-" + code));
        assertThat(postForm("/memberRecharge/getBarcode", "code", code).getString("data")).isEqualTo("bar-" + code);
        String qr = postForm("/memberRecharge/getBarcode2", "code", code).getString("data");
        // The QR image must come back as one Base64 line, since the basic decoder below rejects
        // line breaks.
        assertThat(qr).doesNotContain("\n");
        // Decoding and reading the bytes proves they form an image; only its width, 200, is
        // checked.
        assertThat(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(qr))).getWidth()).isEqualTo(200);
    }

    /**
     * Posts to the path with the seeded member's session, adds params as name, value pairs and
     * returns the data object; an odd number of params fails on the last name.
     */
    private JSONObject page(String path, String... params) throws Exception {
        var request = asSeededMember(post(path));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request).getJSONObject("data");
    }
}
