/*
 * Exercises the integral shop's goods and orders against the mall tables. Rows are inserted
 * directly, the HTTP endpoints are called with a fixed session header, and the results are checked
 * through JDBC. The first test follows one goods item from detail to listing to order to both
 * order lists. The second test fires eight concurrent orders at a SKU that has three pieces left.
 * Each test must store MEMBER in Redis under SESSION + "memberCode" before it calls anything.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Collections;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.quatatec.appletserviceimpl.JobTestBase;

/** The integral shop's goods and orders, kept by the integral mall (001_quatatec) behind the stand-in. */
class IntegralMallTest extends JobTestBase {

    /** The seeded member (seed.json) and that member's brand and company. */
    private static final String MEMBER = "M10001";
    /**
     * BRAND is the merchant_id of the inserted goods and the brand filter of the listings.
     */
    private static final String BRAND = "1001";
    private static final String COMPANY = "101";
    /**
     * Sent as the quatatecSessionId header; the Redis key SESSION + "memberCode" ties it to
     * MEMBER.
     */
    private static final String SESSION = "integral-mall-test-session";

    /**
     * Used only to write the session's member code before the requests.
     */
    @Autowired
    private StringRedisTemplate redis;

    @Test
    void goodsPutInAreListedAndShownAndAnOrderForThemIsInTheMembersOrderList() throws Exception {
        // Without this entry the session header would map to no member.
        redis.opsForValue().set(SESSION + "memberCode", MEMBER);
        // A fresh goods number per run lets the listing checks find this run's goods among rows
        // left by earlier runs.
        String goodsNo = "G" + System.nanoTime();
        // The parent spec row; insert returns its generated id, which the child row takes as pid.
        int size = insert("integral_spec", "spec_name", "颜色");
        // Child spec "red" under the parent spec "colour"; the detail later reports the parent as
        // the SKU's main spec.
        int red = insert("integral_spec", "pid", size, "spec_name", "红");
        // Two comma-separated banner paths come back as a two-element array. shelf 1 makes the
        // goods listable, and the stock of 10 matches the SKU below.
        int goodsId = insert("integral_goods", "merchant_id", BRAND, "goods_no", goodsNo, "goods_name", "保温杯",
                "shelf", 1, "banner_img_paths", "a.jpg,b.jpg", "price", 100, "restricted_num", 5, "total_stock", 10,
                "price_type", "2", "cash_price", "9.90", "exchange_status", 0, "exchange_count", 0);
        // spec_ids holds the child spec's id as text, which is how the SKU is linked to "red" and,
        // through pid, to "colour".
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", goodsNo + "-R", "spec_ids", String.valueOf(red),
                "spec_names", "红", "price", 100, "cash_price", "9.90", "stock", 10);

        JSONObject detail = call(session(post("/integrationShop/commodityDetails")).param("hostId", String.valueOf(goodsId)))
                .getJSONObject("data");
        assertThat(detail.getString("goodsName")).isEqualTo("保温杯");
        assertThat(detail.getJSONArray("bannerImgPaths")).hasSize(2);
        JSONObject sku = detail.getJSONArray("shopStoreSkuVos").getJSONObject(0);
        assertThat(sku.getString("skuNo")).isEqualTo(goodsNo + "-R");
        // The main spec name is the parent of the SKU's spec, not the spec itself.
        assertThat(sku.getJSONArray("goodSkuSpecDetails").getJSONObject(0).getJSONObject("mainSpecVo").getString("mainSpecName"))
                .isEqualTo("颜色");

        JSONObject list = call(session(post("/integrationShop/fullMerchandiseDisplay")).param("sysBrandId", BRAND));
        assertThat(list.getJSONArray("data").toJavaList(JSONObject.class))
                .anySatisfy(goods -> assertThat(goods.getString("goodsNo")).isEqualTo(goodsNo));

        // Orders 2 pieces of the SKU at price type 2, which uses the cash price.
        JSONObject order = call(session(post("/integrationShop/generateOrder")).param("goodId", String.valueOf(goodsId))
                .param("goodNo", goodsNo).param("goodSkuNo", goodsNo + "-R").param("saleQuantity", "2")
                .param("priceType", "2").param("orderType", "1").param("shippingName", "Lin"));
        assertThat(order.getInteger("code")).as(order.toJSONString()).isZero();
        String orderNo = order.getJSONObject("data").getString("orderNo");
        // The SKU stock drops from 10 to 8 by the quantity ordered.
        assertThat(jdbc.queryForObject("SELECT stock FROM integral_goods_sku WHERE goods_id = ?", Integer.class, goodsId)).isEqualTo(8);

        JSONObject orders = call(session(post("/integrationShop/fullOrderDisplayNew")).param("sysCompanyId", COMPANY)
                .param("sysBrandId", BRAND).param("orderStatus", "0").param("pageNum", "1").param("pageSize", "50"));
        assertThat(orders.getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class))
                .anySatisfy(o -> {
                    assertThat(o.getString("orderNo")).isEqualTo(orderNo);
                    // The sale price is quantity times cash price: 2 × 9.90 = 19.80.
                    assertThat(o.getString("salePrice")).isEqualTo("19.80");
                });
        // Reads the stored order time in the same text format the list shows, so the two can be
        // compared exactly.
        String placed = jdbc.queryForObject("SELECT DATE_FORMAT(order_time, '%Y-%m-%d %H:%i:%s') FROM integral_orders WHERE order_no = ?", String.class, orderNo);
        JSONObject all = call(session(post("/integrationShop/fullOrderDisplay")).param("sysCompanyId", COMPANY)
                .param("sysBrandId", BRAND).param("orderStatus", "0"));
        // Order number and time are compared together, so a match proves this order is listed with
        // its own time.
        assertThat(all.getJSONArray("data").toJavaList(JSONObject.class)).as(all.toJSONString())
                .anySatisfy(o -> assertThat(o.getString("orderNo") + " " + o.getString("orderTime")).isEqualTo(orderNo + " " + placed));
    }

    /** Orders for the last pieces of a SKU that come at the same moment take one piece each, and no piece twice. */
    @Test
    void ordersAtTheSameMomentTakeEachPieceOnce() throws Exception {
        redis.opsForValue().set(SESSION + "memberCode", MEMBER);
        String goodsNo = "G" + System.nanoTime();
        // total_stock and the SKU stock are both 3, so only three of the eight orders below can be
        // filled.
        int goodsId = insert("integral_goods", "merchant_id", BRAND, "goods_no", goodsNo, "goods_name", "茶杯", "shelf", 1,
                "banner_img_paths", "a.jpg", "price", 100, "total_stock", 3, "price_type", "2", "cash_price", "9.90", "exchange_status", 0);
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", goodsNo + "-R", "price", 100, "cash_price", "9.90", "stock", 3);
        // Opens the goods' detail before ordering, as the first test does.
        call(session(post("/integrationShop/commodityDetails")).param("hostId", String.valueOf(goodsId)));

        // Each call orders one piece and returns only the response code, where 0 means the order
        // was placed.
        Callable<Integer> order = () -> call(session(post("/integrationShop/generateOrder")).param("goodId", String.valueOf(goodsId))
                .param("goodNo", goodsNo).param("goodSkuNo", goodsNo + "-R").param("saleQuantity", "1").param("priceType", "2")
                .param("orderType", "1").param("shippingName", "Lin")).getInteger("code");
        // together runs the eight copies at once. Exactly three zero codes means each piece was
        // sold once, with no overselling and no lost piece.
        assertThat(together(Collections.nCopies(8, order))).filteredOn(code -> code == 0).hasSize(3);
        // Both stock counters reach 0 and actual_sales reaches 3, matching the three orders
        // placed.
        assertThat(jdbc.queryForMap("SELECT s.stock, g.total_stock, g.actual_sales FROM integral_goods_sku s JOIN integral_goods g ON g.id = s.goods_id "
                + "WHERE g.id = ?", goodsId)).containsEntry("stock", 0).containsEntry("total_stock", 0).containsEntry("actual_sales", 3);
    }

    /**
     * Adds only the session header, so the caller is whoever Redis holds for SESSION.
     */
    private static MockHttpServletRequestBuilder session(MockHttpServletRequestBuilder request) {
        return request.header("quatatecSessionId", SESSION);
    }

}
