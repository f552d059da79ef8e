/*
 * Exercises the seckill activity endpoints of the integral mall against rows written directly into
 * the database. Before each test, activityWithGoods builds an activity that runs from one hour ago
 * to one hour ahead, one goods item with two SKUs of stock 10, and an activity entry for the first
 * SKU only. The tests then read lists and details and place orders that draw on the activity's own
 * stock. All requests go through seckill, which posts a JSON body as the seeded member.
 */
package com.quatatec.appletserviceimpl.controllers.seckill;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import com.quatatec.appletserviceimpl.JobTestBase;

/** Seckill activities of the integral mall (001_quatatec's seckill mappers behind the stand-in). */
class SeckillActivityControllerTest extends JobTestBase {

    /**
     * Activity code unique to each test, reused as the goods number and as the SKU prefix so that
     * rows from different runs do not share keys.
     */
    private String code;

    /**
     * Id of the inserted goods row, as returned by insert, used by the SKU and activity rows and
     * by the detail and order requests.
     */
    private int goodsId;

    @BeforeEach
    void activityWithGoods() {
        code = "SK" + System.nanoTime();
        // The window is now minus and plus 3,600,000 ms, one hour each way, so the activity is
        // running when the tests call it.
        long now = System.currentTimeMillis();
        insert("seckill_activity_config", "activity_code", code, "activity_name", "秒杀", "activity_status", true,
                "begin_time", new Timestamp(now - 3_600_000), "end_time", new Timestamp(now + 3_600_000));
        goodsId = insert("integral_goods", "merchant_id", 1001, "goods_no", code, "goods_name", "秒杀杯", "shelf", 1,
                "banner_img_paths", "a.jpg", "restricted_num", 5, "total_stock", 10);
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", code + "-1", "stock", 10, "cash_price", "9.90");
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", code + "-2", "stock", 10, "cash_price", "9.90");
        insert("seckill_activity_goods", "activity_code", code, "goods_id", goodsId, "activity_price_type", "2", "activity_cash_price", "1.00");
        // Only SKU -1 joins the activity, with cash_stock 3 and price_stock 1. SKU -2 has no
        // activity row, and the last order check depends on that.
        insert("seckill_activity_sku", "activity_code", code, "goods_id", goodsId, "sku_no", code + "-1", "cash_stock", 3, "price_stock", 1);
    }

    @Test
    void goodsListAndDetailShowTheActivitysPricesAndStock() throws Exception {
        JSONObject list = seckill("/seckill/activity/goodsList", "activityCode", code, "pageIndex", 1, "pageSize", 10);
        JSONObject goods = list.getJSONObject("data").getJSONArray("goodsRpcVOList").getJSONObject(0);
        assertThat(goods.getBigDecimal("activityCashPrice")).isEqualByComparingTo("1.00");
        // totalStock 4 is the activity SKU's cash_stock 3 plus price_stock 1, not the goods row's
        // own total_stock 10.
        assertThat(goods.getInteger("totalStock")).isEqualTo(4);
        JSONObject detail = seckill("/seckill/activity/goodsDetail", "activityCode", code, "goodsId", goodsId).getJSONObject("data");
        assertThat(detail.getJSONObject("activityVO").getString("activityName")).isEqualTo("秒杀");
        List<JSONObject> skus = detail.getJSONObject("shopStoreVo").getJSONArray("shopStoreSkuVos").toJavaList(JSONObject.class);
        // Only the activity SKU is listed, with its cash_stock 3 returned as cashPriceStock.
        assertThat(skus).extracting(s -> s.getString("skuNo") + ":" + s.getString("cashPriceStock")).containsExactly(code + "-1:3");
    }

    @Test
    void couponListAndDetailKeepTheCouponsOnSale() throws Exception {
        insert("seckill_activity_conpon", "activity_code", code, "exchange_id", 9101, "quantity_redeemed", 4);
        // This coupon has no quantity_redeemed and is left out of the list, while 9101 keeps its
        // 4.
        insert("seckill_activity_conpon", "activity_code", code, "exchange_id", 9102);
        List<JSONObject> coupons = seckill("/seckill/activity/exchangeCouponList", "activityCode", code, "pageIndex", 1, "pageSize", 10)
                .getJSONObject("data").getJSONArray("couponDTOList").toJavaList(JSONObject.class);
        assertThat(coupons).extracting(c -> c.getLong("exchangeId") + ":" + c.getInteger("quantityRedeemed")).containsExactly("9101:4");
        JSONObject detail = seckill("/seckill/activity/exchangeCouponDetail", "activityCode", code, "exchangeId", 9101).getJSONObject("data");
        assertThat(detail.getJSONObject("couponDTO").getLong("exchangeId")).isEqualTo(9101L);
    }

    @Test
    void anOrderAtTheActivitysPriceTakesTheActivitysStockOfItsPriceTypeUntilItRunsOut() throws Exception {
        seckill("/seckill/activity/goodsDetail", "activityCode", code, "goodsId", goodsId);
        // priceType 2 matches the goods' activity_price_type, so the order is priced at the
        // activity cash price 1.00 and draws on cash_stock.
        Object[] order = {"activityCode", code, "goodId", String.valueOf(goodsId), "goodSkuNo", code + "-1", "saleQuantity", "2", "priceType", "2"};
        assertThat(seckill("/seckill/activity/checkOrder", order).getInteger("code")).isZero();
        JSONObject created = seckill("/seckill/activity/createOrder", order);
        // 2 units at 1.00 give a salePrice of 2.00. The whole answer is attached as the
        // description, so a failure shows what came back.
        assertThat(created.getJSONObject("data").getBigDecimal("salePrice")).as(created.toJSONString()).isEqualByComparingTo("2.00");
        // cash_stock drops from 3 to 1 while the SKU's own stock stays at 10, so an activity order
        // takes only activity stock.
        assertThat(jdbc.queryForObject("SELECT cash_stock FROM seckill_activity_sku WHERE activity_code = ?", Integer.class, code)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT stock FROM integral_goods_sku WHERE sku_no = ?", Integer.class, code + "-1")).isEqualTo(10);
        // A second order of 2 needs more than the 1 unit left and is refused with the stock
        // message.
        assertThat(seckill("/seckill/activity/createOrder", order).getString("message")).isEqualTo("库存不足");
        // SKU -2 has no seckill_activity_sku row, so the check fails on the SKU lookup.
        assertThat(seckill("/seckill/activity/checkOrder", "activityCode", code, "goodId", String.valueOf(goodsId), "goodSkuNo", code + "-2",
                "saleQuantity", "1", "priceType", "2").getString("message")).isEqualTo("商品规格不存在");
        // An order with no goodSkuNo is refused with the empty-SKU message.
        assertThat(seckill("/seckill/activity/createOrder", "activityCode", code, "goodId", "1").getString("message")).isEqualTo("商品sku不可为空");
    }

    /**
     * Puts each name/value pair of fields into a map, serialises it with fastjson and posts it as
     * the seeded member. An odd number of arguments throws ArrayIndexOutOfBoundsException when the
     * last name has no value.
     */
    private JSONObject seckill(String path, Object... fields) throws Exception {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        return call(asSeededMember(post(path)).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

}
