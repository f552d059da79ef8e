/*
 * Tests the /activity endpoints by saving records in STAND_IN under a service-and-method key,
 * posting as a member, and reading the answer's data or message. Each test builds its member code
 * or ids from System.nanoTime, so records seeded by one test don't match lookups in another. The
 * activity helper builds the member request for a job. It adds the remaining arguments as form
 * parameters and returns the parsed JSON. The tests check how the controller filters, reshapes or
 * refuses what the services hold.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MenberCenterActivityControllerTest extends JobTestBase {

    /**
     * The arguments are read as name/value pairs, so ("couponStatus", "1") adds couponStatus=1. An
     * odd count throws ArrayIndexOutOfBoundsException when the loop reaches the last name, because
     * params[i + 1] lies past the end.
     */
    private JSONObject activity(String job, String member, String... params) throws Exception {
        var request = asMember(member, post("/activity/" + job));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    /** The member's coupons say which can be used now and which were given on; a list without a coupon status is refused. */
    @Test
    void listsMembersCouponsWithUsability() throws Exception {
        String member = "Y" + System.nanoTime();
        long now = System.currentTimeMillis();
        // C1's window runs from a minute before now to a minute after, and it carries
        // transfer=true. C2's window closed a minute ago and has no transfer flag.
        STAND_IN.save("CouponQueryServiceFeign.getCouponListByMemeberCode", Map.of("memberCode", member, "couponCode", "C1", "transfer", true,
                "validDateStart", now - 60_000, "validDateEnd", now + 60_000));
        STAND_IN.save("CouponQueryServiceFeign.getCouponListByMemeberCode", Map.of("memberCode", member, "couponCode", "C2",
                "validDateStart", now - 120_000, "validDateEnd", now - 60_000));
        JSONObject page = activity("getCouponListByCondition", member, "couponStatus", "1").getJSONObject("data");
        // Each coupon is reduced to "currentTimeAvailable oldMemberCode". C1 must read "true
        // <member>", because it is valid now and transferred. C2 must read "false null". The order
        // must follow the order the records were saved.
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(coupon -> coupon.getBoolean("currentTimeAvailable") + " " + coupon.getString("oldMemberCode"))
                .containsExactly("true " + member, "false null");
        assertThat(page.getJSONArray("list").getJSONObject(0).getString("couponCode")).isEqualTo("C1");
        // Without couponStatus the answer carries a refusal message in place of a page.
        assertThat(activity("getCouponListByCondition", member).getString("message")).isEqualTo("劵类型未输入");

        STAND_IN.save("CouponQueryServiceFeign.getCouponListByTransfer", Map.of("memberCode", member, "transfer", true, "couponName", "10 off"));
        // The transfer list is expected to fill oldMemberCode with the asking member, even though
        // the saved record only names memberCode.
        JSONObject transferable = activity("getCouponListByTransfer", member).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(transferable.getString("oldMemberCode")).isEqualTo(member);
        assertThat(transferable.getString("couponName")).isEqualTo("10 off");
    }

    /** A coupon's detail takes its validity from the coupon itself, and its stores are those of the coupon's brand, on its white- and off its blacklist, and named by the words searched. */
    @Test
    void showsCouponDetailAndStores() throws Exception {
        long coupon = System.nanoTime();
        long brand = coupon + 1;
        // Validity is nested under couponEntityPO. The brand and the store rule are nested under
        // couponDefinitionPOWithBLOBs, here applianceStoreType 2 with the whitelist S1,S2.
        STAND_IN.save("CouponQueryServiceFeign.getCouponDetail", Map.of("couponEntityId", coupon,
                "couponEntityPO", Map.of("validDateStart", 1_000_000L, "validDateEnd", 2_000_000L),
                "couponDefinitionPO", Map.of("couponName", "10 off"),
                "couponDefinitionPOWithBLOBs", Map.of("sysBrandId", brand, "applianceStoreType", 2, "storeWhitelist", "S1,S2")));
        JSONObject definition = postForm("/activity/findCouponDetailByCouponId", "couponEntityId", String.valueOf(coupon)).getJSONObject("data")
                .getJSONObject("couponDefinitionPO");
        // The dates come back as values whose epoch millis match the couponEntityPO numbers
        // exactly, 1_000_000 and 2_000_000.
        assertThat(definition.getDate("validDateStart").getTime()).isEqualTo(1_000_000L);
        assertThat(definition.getDate("validDateEnd").getTime()).isEqualTo(2_000_000L);

        STAND_IN.save("StoreServiceRpc.listStoreByCondition", Map.of("sysBrandId", brand, "storeName", "S1 store", "sysStoreOfflineCode", "S1"));
        STAND_IN.save("StoreServiceRpc.listStoreByCondition", Map.of("sysBrandId", brand, "storeName", "S3 store", "sysStoreOfflineCode", "S3"));
        // Only S1 and S3 exist so far, and S3 is off the whitelist S1,S2, so only "S1 store"
        // remains.
        assertThat(postForm("/activity/findStoreByCoupon", "couponEntityId", String.valueOf(coupon)).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(store -> store.getString("storeName")).containsExactly("S1 store");
        // A second coupon, id coupon + 2, uses a blacklist of S1 for the same brand. Of S1 and S3,
        // only "S3 store" should pass.
        STAND_IN.save("CouponQueryServiceFeign.getCouponDetail", Map.of("couponEntityId", coupon + 2,
                "couponDefinitionPOWithBLOBs", Map.of("sysBrandId", brand, "applianceStoreType", 2, "storeBlacklist", "S1")));
        assertThat(postForm("/activity/findStoreByCoupon", "couponEntityId", String.valueOf(coupon + 2)).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(store -> store.getString("storeName")).containsExactly("S3 store");
        STAND_IN.save("StoreServiceRpc.listStoreByCondition", Map.of("sysBrandId", brand, "storeName", "S2 shop", "sysStoreOfflineCode", "S2"));
        // S2 is now saved as "S2 shop". Searching "shop" among whitelisted S1 and S2 drops "S1
        // store", whose name lacks the word.
        assertThat(postForm("/activity/findStoreByCoupon", "couponEntityId", String.valueOf(coupon), "searchName", "shop").getJSONArray("data")
                .toJavaList(JSONObject.class)).extracting(store -> store.getString("storeName")).containsExactly("S2 shop");
    }

    /** A coupon is used online, locked and unlocked by its code; without a code each is refused. */
    @Test
    void usesLocksAndUnlocksCoupon() throws Exception {
        for (String job : new String[] {"onlineUse", "lock", "unlock"}) {
            // The saved "done" value equals the job name. Reading it back proves the endpoint
            // reached the service method of the same name.
            STAND_IN.save("CouponServiceFeign." + job, Map.of("couponCode", "CC" + job, "done", job));
            assertThat(postForm("/activity/" + job, "couponCode", "CC" + job).getJSONObject("data").getString("done")).isEqualTo(job);
            assertThat(postForm("/activity/" + job).getString("message")).isEqualTo("未输入劵 code");
        }
    }

    /** The activities a scanned code or the member's profile offers, and taking part in one as a member of the activity's club. */
    @Test
    void offersActivitiesAndLetsMemberTakePart() throws Exception {
        String member = "Y" + System.nanoTime();
        long activity = System.nanoTime();
        // The brand record reuses the activity id as sysBrandId and gives company 101.
        STAND_IN.save("BrandServiceRpc.getBrandByID", Map.of("sysBrandId", activity, "sysCompanyId", 101));
        STAND_IN.save("ActivityManualServiceRpc.getActivityByQrcodeVgV2", Map.of("activityCode", "QR" + member, "activityName", "Scan gift"));
        // With activityType 1 the QR code's activity is returned. Dropping activityType on the
        // next call yields a refusal message.
        assertThat(activity("getActivityRecordPOList", member, "memberInfoModel.brandId", String.valueOf(activity), "activityCode", "QR" + member,
                "activityType", "1").getJSONArray("data").getJSONObject(0).getString("activityName")).isEqualTo("Scan gift");
        assertThat(activity("getActivityRecordPOList", member, "memberInfoModel.brandId", String.valueOf(activity), "activityCode", "QR" + member)
                .getString("message")).isEqualTo("领劵类别未输入");

        // The first record is the member's own, with group code "G" + member and brand activity +
        // 1.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("memberCode", member, "groupMemberCode", "G" + member, "brandId", activity + 1, "name", "Yu"));
        // The second record treats the member code as a group code in brand activity. That is the
        // brand selectActivityById gives the activity on the next line, so it links the member to
        // that brand's member "C" + member.
        STAND_IN.save("MemberInfoApiService.getSingleMemberModel", Map.of("groupMemberCode", member, "brandId", activity, "memberCode", "C" + member));
        STAND_IN.save("ActivityServiceRpc.selectActivityById", Map.of("mktActivityId", activity, "sysBrandId", activity));
        // Each pair is the endpoint and the ActivityManualServiceRpc method it is expected to
        // call. The echoed activityCode shows which method answered, even though the request
        // passes BRAND_ID and not the activity's brand.
        for (String[] job : new String[][] {{"executeActivity", "executeActivityScanVG"}, {"onlyexecuteActivity", "executeActivityVGV2"},
                {"onlySubscribeActivity", "subscribeActivityVG"}}) {
            STAND_IN.save("ActivityManualServiceRpc." + job[1], Map.of("mktActivityId", activity, "activityCode", job[0]));
            assertThat(activity(job[0], member, "mktActivityId", String.valueOf(activity), "memberInfoModel.brandId", BRAND_ID).getJSONObject("data").getString("activityCode")).isEqualTo(job[0]);
        }
    }
}
