/*
 * Tests the /activity/activity endpoints against integral activity and goods rows written straight
 * into the database with jdbc. runningActivity and mug insert those rows and return their new ids,
 * which the tests pass to activity, the helper that posts as the seeded member. The tests cover
 * listing goods with image addresses and the rule that an exchange check passes only after the
 * goods detail was read. They also cover coupon listing and detail, and the merging of brand codes
 * over coupons taken from records saved in STAND_IN.
 */
package com.quatatec.appletserviceimpl.controllers.activity;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;

/** Integral activities, kept by the integral mall (001_quatatec) behind the stand-in. */
class ActivityControllerTest extends JobTestBase {

    /**
     * Prefix put before relative image paths; full URLs keep their own host, as the detail test
     * shows.
     */
    @Value("${qiniu.domain}")
    private String imageDomain;

    /**
     * job names the endpoint under /activity/activity/; the body is sent as JSON.
     */
    private JSONObject activity(String job, Map<String, Object> body) throws Exception {
        return call(asSeededMember(post("/activity/activity/" + job)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** A running activity for all members of the seeded brand, with goods (type 1) or coupons (type 2) by id. */
    private long runningActivity(int type, long... goods) {
        // Begin and end times an hour either side of NOW() keep the activity inside its window
        // while the test runs.
        jdbc.update("INSERT INTO integral_activity (sys_brand_id, activity_range, activity_status, valid, begin_time, end_time) "
                + "VALUES (1001, 0, 1, 1, NOW() - INTERVAL 1 HOUR, NOW() + INTERVAL 1 HOUR)");
        long id = jdbc.queryForObject("SELECT MAX(integral_activity_id) FROM integral_activity", Long.class);
        // Each id becomes one activity goods row of the given type; with no ids the activity has
        // no goods.
        for (long one : goods) {
            jdbc.update("INSERT INTO integral_activity_goods (activity_id, goods_id, goods_type) VALUES (?, ?, ?)", id, one, type);
        }
        return id;
    }

    private long mug() {
        // The mug costs 100 points with 10 in stock; banner_img_paths mixes a relative path and a
        // full URL, separated by a comma, which the detail test checks.
        jdbc.update("INSERT INTO integral_goods (merchant_id, goods_no, goods_name, shelf, cover_img, banner_img_paths, price, total_stock, price_type) "
                + "VALUES (1001, ?, 'Mug', 1, 'mug.png', 'a.png,https://cdn/b.png', 100, 10, '1')", "G" + System.nanoTime());
        long goods = jdbc.queryForObject("SELECT MAX(id) FROM integral_goods", Long.class);
        // One SKU numbered S plus the goods id, priced 100 with cash_price 0; the exchange test
        // sends that number as goodSkuNo.
        jdbc.update("INSERT INTO integral_goods_sku (goods_id, sku_no, price, cash_price, stock, price_stock, cash_price_stock, cash_bonus_stock) VALUES (?, ?, 100, 0, 10, 10, 0, 0)",
                goods, "S" + goods);
        // A goods page seen in an earlier run, when the database handed out the same id, is forgotten.
        redis.deleteFromRedis("integralActivity_integrationShopGoodId:" + goods);
        return goods;
    }

    /** An integral activity's goods, with activity prices and covers on the image host. */
    @Test
    void listsActivityGoods() throws Exception {
        long id = runningActivity(1, mug());
        // The first entry of the page is the mug, since the activity holds only that goods.
        JSONObject mug = activity("goodsList", Map.of("activityId", id, "pageNum", 1, "pageSize", 10)).getJSONObject("data")
                .getJSONObject("storeVos").getJSONArray("list").getJSONObject(0);
        assertThat(mug.getString("goodsName")).isEqualTo("Mug");
        // The relative cover mug.png gets the image domain in front.
        assertThat(mug.getString("coverImg")).isEqualTo(imageDomain + "mug.png");
        assertThat(mug.getString("price")).isEqualTo("100");
        assertThat(mug.getString("secondPrice")).isEqualTo("0");
    }

    /** Goods are exchanged in an activity only after their page was seen, and while the activity runs for all members. */
    @Test
    void exchangesGoodsSeenInRunningActivity() throws Exception {
        long goods = mug();
        long id = runningActivity(1, goods);
        Map<String, Object> exchange = Map.of("activityId", id, "goodsType", 1, "goodsId", String.valueOf(goods), "saleQuantity", "1",
                "priceType", "1", "goodSkuNo", "S" + goods);
        // Before goodsDetail has been called for these goods, the check is refused with an error
        // message.
        assertThat(activity("checkActivityInfo", exchange).getString("message")).isEqualTo("网络异常,刷新当前页面重试");

        JSONObject detail = activity("goodsDetail", Map.of("activityId", id, "goodsId", String.valueOf(goods))).getJSONObject("data").getJSONObject("shopStoreVo");
        // The relative banner gets the image domain, while the full URL is kept unchanged and in
        // its place.
        assertThat(detail.getJSONArray("bannerImgPaths")).containsExactly(imageDomain + "a.png", "https://cdn/b.png");
        // The same exchange body now passes, so reading the detail page is what the check turns
        // on.
        assertThat(activity("checkActivityInfo", exchange).getBoolean("data")).isTrue();
    }

    /** A running activity's coupons are those on sale among the member's exchangeable coupons (seed.json); one coupon's page shows its price. */
    @Test
    void listsCouponsOnSaleAndShowsOne() throws Exception {
        // Of the three coupon ids only 9101 comes back.
        long id = runningActivity(2, 9101, 9102, 9103);
        JSONObject coupons = activity("queryActivityCoupons", Map.of("activityId", id)).getJSONObject("data");
        assertThat(coupons.getJSONArray("couponDTOS").toJavaList(JSONObject.class)).extracting(coupon -> coupon.getLong("exchangeId")).containsExactly(9101L);

        // Saved under the method-qualified name, so the detail's priceData carries this club name.
        STAND_IN.save("TaskServiceForWXRpc.getCouponAndPriceForActivity", Map.of("exchangeId", 9101, "exchangeClubName", "Gold club"));
        JSONObject coupon = activity("queryActivityCouponsDetail", Map.of("activityId", id, "exchangeId", 9101)).getJSONObject("data");
        assertThat(coupon.getJSONObject("priceData").getString("exchangeClubName")).isEqualTo("Gold club");
        assertThat(coupon.getJSONObject("couponDTO").getLong("exchangeId")).isEqualTo(9101L);
    }

    /** The coupons' brand codes gain the whole club's code, past a coupon or a gift bag's coupon that has none. */
    @Test
    void brandCodesAreMergedPastACouponWithoutThem() throws Exception {
        // A member opened for a fresh openId gets its own coupon list, separate from the seeded
        // member's.
        String member = openedMember("openid-codes-" + System.nanoTime());
        Map<String, Object> noCodes = Map.of("couponName", "No codes");
        // Three coupons: 9111 with no brand codes, 9112 a gift bag whose first coupon has none and
        // whose second has TT-CLUB, and 9113 with TZ-CLUB.
        standIn("TaskServiceForWXRpc.getConvernCouponListsForActivity", "memberCode", member, "pageInfo", Map.of("list", List.of(
                Map.of("exchangeId", 9111, "salesStatus", 1, "couponDefinitionPO", noCodes),
                Map.of("exchangeId", 9112, "salesStatus", 1, "giftBagVO", Map.of("couponDefinitionPOList", List.of(noCodes, Map.of("applicableBrandCodes", "TT-CLUB")))),
                Map.of("exchangeId", 9113, "salesStatus", 1, "couponDefinitionPO", Map.of("applicableBrandCodes", "TZ-CLUB")))));
        long id = runningActivity(2, 9111, 9112, 9113);
        JSONObject coupons = call(asMember(member, post("/activity/activity/queryActivityCoupons")).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("activityId", id)))).getJSONObject("data");
        // TW-CLUB is appended to each coupon that ends up with codes; 9111 stays null, and 9112
        // takes its codes from the gift bag coupon that has them.
        assertThat(coupons.getJSONArray("couponDTOS").toJavaList(JSONObject.class)).extracting(coupon -> coupon.getLong("exchangeId") + " "
                + coupon.getJSONObject("mktCouponIntegralExchangeVO").getJSONObject("couponDefinitionPO").getString("applicableBrandCodes"))
                .containsExactlyInAnyOrder("9111 null", "9112 TT-CLUB,TW-CLUB", "9113 TZ-CLUB,TW-CLUB");
    }
}
