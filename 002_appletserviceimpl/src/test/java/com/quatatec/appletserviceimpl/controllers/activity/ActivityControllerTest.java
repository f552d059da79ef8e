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

class ActivityControllerTest extends JobTestBase {

    @Value("${qiniu.domain}")
    private String imageDomain;

    private JSONObject activity(String job, Map<String, Object> body) throws Exception {
        return call(asSeededMember(post("/activity/activity/" + job)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** An integral activity's goods, with activity prices and covers on the image host. */
    @Test
    void listsActivityGoods() throws Exception {
        long id = System.nanoTime();
        STAND_IN.save("IntegralActivityRpcService.getActivityGoodsRpcList", Map.of("activityId", id, "activeActivity", Map.of("activityName", "Double points"),
                "activityGoodsList", List.of(Map.of("activityGoodsId", 1, "goodsName", "Mug", "coverImg", "mug.png", "activityPrice", 100))));
        JSONObject goods = activity("goodsList", Map.of("activityId", id)).getJSONObject("data");
        JSONObject mug = goods.getJSONObject("storeVos").getJSONArray("list").getJSONObject(0);
        assertThat(mug.getString("goodsName")).isEqualTo("Mug");
        assertThat(mug.getString("coverImg")).isEqualTo(imageDomain + "mug.png");
        assertThat(mug.getString("price")).isEqualTo("100");
        assertThat(mug.getString("secondPrice")).isEqualTo("0");
    }

    /** Goods are exchanged in an activity only after their page was seen, and while the activity runs for all members. */
    @Test
    void exchangesGoodsSeenInRunningActivity() throws Exception {
        jdbc.update("INSERT INTO integral_activity (sys_brand_id, activity_range, activity_status, valid, begin_time, end_time) "
                + "VALUES (1001, 0, 1, 1, NOW() - INTERVAL 1 HOUR, NOW() + INTERVAL 1 HOUR)");
        long id = jdbc.queryForObject("SELECT MAX(integral_activity_id) FROM integral_activity", Long.class);
        String goods = String.valueOf(System.nanoTime() % 1_000_000);
        STAND_IN.save("IntegralActivityRpcService.checkActivityPurchase", Map.of("activityId", id));
        Map<String, Object> exchange = Map.of("activityId", id, "goodsType", 1, "goodsId", goods, "saleQuantity", "1", "priceType", "1");
        assertThat(activity("checkActivityInfo", exchange).getString("message")).isEqualTo("网络异常,刷新当前页面重试");

        STAND_IN.save("IntegralActivityRpcService.getActivityGoodsRpcDetail", Map.of("activityId", id, "goodsId", goods,
                "integralGoods", Map.of("id", goods, "goodsName", "Mug", "bannerImgPaths", "a.png,https://cdn/b.png")));
        JSONObject detail = activity("goodsDetail", Map.of("activityId", id, "goodsId", goods)).getJSONObject("data").getJSONObject("shopStoreVo");
        assertThat(detail.getJSONArray("bannerImgPaths")).containsExactly(imageDomain + "a.png", "https://cdn/b.png");
        assertThat(activity("checkActivityInfo", exchange).getBoolean("data")).isTrue();
    }

    /** A running activity's coupons are those on sale among the member's exchangeable coupons (seed.json); one coupon's page shows its price. */
    @Test
    void listsCouponsOnSaleAndShowsOne() throws Exception {
        long id = System.nanoTime();
        long now = System.currentTimeMillis();
        STAND_IN.save("IntegralActivityRpcService.queryActivities", Map.of("activityId", id, "activityName", "Coupon week", "activityStatus", true,
                "beginTime", now - 60_000, "endTime", now + 60_000, "coupons", List.of(Map.of("exchangeId", 9101), Map.of("exchangeId", 9102), Map.of("exchangeId", 9103))));
        JSONObject coupons = activity("queryActivityCoupons", Map.of("activityId", id)).getJSONObject("data");
        assertThat(coupons.getString("activityName")).isEqualTo("Coupon week");
        assertThat(coupons.getJSONArray("couponDTOS").toJavaList(JSONObject.class)).extracting(coupon -> coupon.getLong("exchangeId")).containsExactly(9101L);

        STAND_IN.save("TaskServiceForWXRpc.getCouponAndPriceForActivity", Map.of("exchangeId", 9101, "exchangeClubName", "Gold club"));
        JSONObject coupon = activity("queryActivityCouponsDetail", Map.of("activityId", id, "exchangeId", 9101)).getJSONObject("data");
        assertThat(coupon.getJSONObject("priceData").getString("exchangeClubName")).isEqualTo("Gold club");
        assertThat(coupon.getJSONObject("couponDTO").getLong("exchangeId")).isEqualTo(9101L);
    }
}
