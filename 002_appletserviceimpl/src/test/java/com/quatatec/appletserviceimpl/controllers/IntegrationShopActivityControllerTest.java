/*
 * Checks the no-store activity endpoints against the seeded activities 8001 and 8002. The tests
 * cover an activity's detail and its brand check, the activity's goods page in the mall tables,
 * and its coupon page. One test seeds activity 8003 through standIn. The coupon page is requested
 * as the seeded member with a JSON body that the coupons helper builds.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import com.quatatec.appletserviceimpl.JobTestBase;

/** No-store activities of the integral mall (seed.json IntegralNSActivity 8001: goods and coupons, 8002: goods only; coupon NSC1 is on sale). */
class IntegrationShopActivityControllerTest extends JobTestBase {

    @Test
    void anActivitysDetailIsTheMallsForItsOwnBrandOnly() throws Exception {
        // The detail is read after the delete call and still lists the activity's goods and
        // coupons.
        getJson("/integrationShop/activity/deleteNSActivityAll", "activityId", "8001", "brandId", BRAND_ID);
        JSONObject detail = getJson("/integrationShop/activity/getNSActivityDetail", "activityId", "8001", "brandId", BRAND_ID).getJSONObject("data");
        assertThat(detail.getJSONArray("goodsList")).containsExactly("NSG1", "NSG2");
        assertThat(detail.getJSONArray("couponList")).containsExactly("NSC1", "NSC2");
        // Brand 1002 does not own activity 8001 and gets the "activity not owned by this company"
        // message.
        assertThat(getJson("/integrationShop/activity/getNSActivityDetail", "activityId", "8001", "brandId", "1002").getString("message"))
                .isEqualTo("活动非该企业所有");
    }

    @Test
    void anActivitysGoodsAreTheMerchantsGoodsItLists() throws Exception {
        int first = goods("NSG1");
        int second = goods("NSG2");
        // NSG3 is not one of the activity's goods, so it never appears on the page.
        goods("NSG3");
        JSONObject page = postJson("/integrationShop/activity/getActivityGood", Map.of("activityId", 8001, "brandId", 1001, "pageIndex", 1, "pageSize", 2))
                .getJSONObject("data");
        // The newest id comes first. With a page size of 2, this run's NSG2 and NSG1 rows push
        // rows with the same numbers from earlier runs off page one.
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(g -> g.getInteger("id")).containsExactly(second, first);
    }

    @Test
    void anActivitysCouponsComeFromTheCouponListUnlessItHoldsGoodsOnly() throws Exception {
        // The first coupon of activity 8001 carries exchange id 9201.
        assertThat(coupons(8001, 1001L).getJSONObject("data").getJSONObject("pageInfo").getJSONArray("list").getJSONObject(0).getLong("exchangeId"))
                .isEqualTo(9201L);
        assertThat(coupons(8002, 1001L).getString("message")).isEqualTo("活动是纯商品活动");
        // Activity 8003 lists coupon NSC9, which the seed does not hold, and its coupon page comes
        // back with null data.
        standIn("IntegralNSActivity", "integralActivityId", 8003, "merchantId", 1001, "activityStatus", true, "activityType", "1", "goodsType", 3,
                "couponList", List.of(Map.of("goodUniqueSign", "NSC9")));
        assertThat(coupons(8003, 1001L).get("data")).isNull();
        // A null brandId gets code 100.
        assertThat(coupons(8001, null).getInteger("code")).isEqualTo(100);
        // NSC1 is on sale, so it appears among the shelf coupons.
        assertThat(getJson("/integrationShop/activity/getShelfIntegralCoupon", "brandId", BRAND_ID).toJSONString()).contains("NSC1");
    }

    /**
     * A HashMap is used instead of Map.of because brandId may be null.
     */
    private JSONObject coupons(long activityId, Long brandId) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("activityId", activityId);
        body.put("brandId", brandId);
        body.put("pageIndex", 1);
        body.put("pageSize", 10);
        return call(asSeededMember(post("/integrationShop/activity/getActivityCoupon")).contentType(MediaType.APPLICATION_JSON)
                .content(JSONObject.toJSONString(body)));
    }

    /**
     * Inserts goods on shelf for merchant 1001 and returns the generated id.
     */
    private int goods(String goodsNo) {
        return insert("integral_goods", "merchant_id", 1001, "goods_no", goodsNo, "shelf", 1);
    }
}
