/*
 * Takes a staff member through coupon verification. The phone endpoint decrypts the phone payload,
 * finds the staff by that phone and returns a session. The verify endpoint then reads the coupon,
 * but only when that session comes back in a header. The staff, store-relation, store, brand and
 * coupon answers are all saved before the first request, so each step finds its lookup.
 */
package com.quatatec.appletserviceimpl.controllers.teddy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.util.DigestUtils;

class TeddyCouponVerifyContorllerTest extends JobTestBase {

    /** A staff member signs in with the phone WeChat gives, then verifies a coupon at the staff's store. */
    @Test
    void staffSignsInAndVerifiesCoupon() throws Exception {
        // 137 followed by the first 8 digits of nanoTime gives an 11-digit phone number.
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        long store = System.nanoTime();
        STAND_IN.save("StaffServiceRpc.getStaffByPhone", Map.of("sysCompanyId", 1, "phone", phone, "sysStaffId", 9));
        STAND_IN.save("StoreStaffRelServiceRpc.queryStoreIdByGuideId", Map.of("sysCompanyId", 1, "sysStoreId", store));
        STAND_IN.save("StoreServiceRpc.getStoreById", Map.of("sysStoreId", store, "sysStoreOnlineCode", "ON-" + store));
        STAND_IN.save("BrandServiceRpc.getBrandByID", Map.of("sysCompanyId", 1, "sysBrandId", 1, "brandCode", "TB"));
        STAND_IN.save("CouponQueryServiceFeign.findCouponByCouponCode", Map.of("couponCode", "CP" + store, "couponEntityPO", Map.of("couponName", "50 off", "money", 50)));

        String code = "js" + store;
        // The payload is built so that the endpoint can decrypt it: AES/CBC with PKCS5 padding, a
        // key that is the MD5 of the app id string followed by the login code, and the same
        // 16-byte IV that is also sent Base64-encoded.
        byte[] key = DigestUtils.md5Digest(("wx0000000000000001" + code).getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(("{\"phoneNumber\":\"" + phone + "\"}").getBytes(StandardCharsets.UTF_8)));
        JSONObject staff = getJson("/teddy/coupon/phone", "encryptedData", data, "iv", Base64.getEncoder().encodeToString(new byte[16]), "code", code)
                .getJSONObject("data");
        // identity comes back as 1 for the staff member saved under this phone.
        assertThat(staff.getString("identity")).isEqualTo("1");
        assertThat(staff.getString("phone")).isEqualTo(phone);

        // With no session header the call is refused with the not-signed-in message.
        assertThat(call(post("/teddy/coupon/verify").param("couponCode", "CP" + store)).getString("message")).isEqualTo("未登录");
        // The header name and value both come from the phone step's answer, which ties the
        // verification to that staff session.
        JSONObject verified = call(post("/teddy/coupon/verify").param("couponCode", "CP" + store)
                .header("quatatecSessionIdForTeddyCoupon", staff.getString("quatatecSessionIdForTeddyCoupon"))).getJSONObject("data");
        assertThat(verified.getString("couponName")).isEqualTo("50 off");
        assertThat(verified.getInteger("money")).isEqualTo(50);
    }
}
