/*
 * Drives the integral shop endpoints that are not goods ordering. These are the home page,
 * activity subject pages, classes, stock checks, addresses, payments, coupons, freight, clubs,
 * logistics, returns, manual signing, order views, a class QR code and ordering inside an
 * activity. Each test inserts its own rows, timed relative to now where a time window matters, and
 * calls through shop. shop signs requests in as the seeded member, while bare call or
 * asMember("M20002") makes the unsigned or foreign-member cases. Orders come from order(status),
 * which also creates a fresh goods row each time.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.quatatec.appletserviceimpl.JobTestBase;

/** The integral shop's pages beside goods and orders, answered by the integral mall behind the stand-in (seed.json, mall tables). */
class IntegrationShopControllerTest extends JobTestBase {

    @Test
    void homePageJoinsCarouselClassificationsAndHotGoods() throws Exception {
        String goodsNo = "H" + System.nanoTime();
        // Hot and on shelf, so it is expected at the head of the popular list and of the hot-goods
        // page of size 1. Hot goods from earlier runs have to come after it.
        insert("integral_goods", "merchant_id", 1001, "goods_no", goodsNo, "goods_name", "热卖杯", "shelf", 1, "hot", 1, "price", 50);
        JSONObject page = shop(post("/integrationShop/shopHomePage").param("sysBrandId", BRAND_ID)).getJSONObject("data");
        // imgInterval, the banner and the two classes come from the seeded home page data.
        assertThat(page.getString("imgInterval")).isEqualTo("3000");
        JSONObject banner = page.getJSONArray("rotationChart").getJSONObject(0);
        assertThat(banner.getString("classifyImg")).endsWith("c1.jpg");
        assertThat(banner.getString("classifyAttribute")).isEqualTo("1");
        assertThat(page.getJSONArray("classification").toJavaList(JSONObject.class)).extracting(c -> c.getString("classifyName"))
                .containsExactly("数码", "家居");
        assertThat(page.getJSONArray("popular").getJSONObject(0).getString("goodsNo")).isEqualTo(goodsNo);
        JSONObject hot = shop(get("/integrationShop/shopHomePage/getHomePageHotCommodity").param("sysBrandId", BRAND_ID)
                .param("pageSize", "1").param("pageIndex", "1")).getJSONObject("data");
        assertThat(hot.getJSONArray("list").getJSONObject(0).getString("goodsNo")).isEqualTo(goodsNo);
        // Time windows are set ±60 seconds around now, so one activity is running and the other
        // ended a minute ago.
        long now = System.currentTimeMillis();
        insert("integral_activity", "sys_brand_id", 1001, "activity_range", 0, "alert_img", goodsNo + ".jpg",
                "begin_time", new java.sql.Timestamp(now - 60_000), "end_time", new java.sql.Timestamp(now + 60_000));
        insert("integral_activity", "sys_brand_id", 1001, "activity_range", 0, "alert_img", goodsNo + "-ended.jpg",
                "begin_time", new java.sql.Timestamp(now - 120_000), "end_time", new java.sql.Timestamp(now - 60_000));
        // Only the running activity's alert image is shown; the ended one is left out.
        assertThat(shop(get("/integrationShop/shopHomePage/alertImages").param("sysBrandId", BRAND_ID)).getJSONArray("data")
                .toJavaList(JSONObject.class)).extracting(a -> a.getString("img")).contains(goodsNo + ".jpg").doesNotContain(goodsNo + "-ended.jpg");
        // A seckill config starting now is active and is listed.
        insert("seckill_activity_config", "activity_code", goodsNo, "activity_status", true,
                "begin_time", new java.sql.Timestamp(now), "end_time", new java.sql.Timestamp(now + 60_000));
        assertThat(shop(post("/integrationShop/querySecKillActivityConfigList")).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(a -> a.getString("activityCode")).contains(goodsNo);
    }

    @Test
    void anActivitysSubjectPageListsItsGoodsWhileItRuns() throws Exception {
        long now = System.currentTimeMillis();
        // insert returns the generated id, which is used as the activity id of the subject page.
        long running = insert("integral_activity", "sys_brand_id", 1001, "begin_time", new java.sql.Timestamp(now - 60_000),
                "end_time", new java.sql.Timestamp(now + 60_000));
        int first = subjectGoods("T" + now);
        int second = subjectGoods("U" + now);
        insert("integral_activity_goods", "activity_id", running, "goods_id", first, "goods_type", 1);
        insert("integral_activity_goods", "activity_id", running, "goods_id", second, "goods_type", 1);
        JSONObject page = shop(get("/integrationShop/activitySubjectGoods").param("integralActivityId", String.valueOf(running))
                .param("pageNum", "1").param("pageSize", "10")).getJSONObject("data");
        // The activity's goods are listed newest first, so second comes before first.
        assertThat(page.getJSONObject("storeVos").getJSONArray("list").toJavaList(JSONObject.class)).extracting(g -> g.getString("shopId"))
                .containsExactly(String.valueOf(second), String.valueOf(first));
        long ended = insert("integral_activity", "sys_brand_id", 1001, "begin_time", new java.sql.Timestamp(now - 120_000),
                "end_time", new java.sql.Timestamp(now - 60_000));
        // An activity whose end time has passed is refused with an "activity has ended" message.
        assertThat(shop(get("/integrationShop/activitySubjectGoods").param("integralActivityId", String.valueOf(ended))
                .param("pageNum", "1").param("pageSize", "10")).getString("message")).contains("活动已经结束");
    }

    @Test
    void classesListTheirGoodsLessThoseAnActivityHides() throws Exception {
        // The value nanoTime % 1,000,000,000 + 10,000 gives a class id from 10,000 to
        // 1,000,009,999 that differs per run and stays above small seeded ids like 7002.
        String classify = String.valueOf(System.nanoTime() % 1_000_000_000L + 10_000);
        // classify_id is a comma-separated list, so this goods item is in class 7002 and in the
        // new class.
        int shown = insert("integral_goods", "merchant_id", 1001, "goods_no", "K" + classify + "a", "shelf", 1, "classify_id", "7002," + classify);
        int hidden = insert("integral_goods", "merchant_id", 1001, "goods_no", "K" + classify + "b", "shelf", 1, "classify_id", classify);
        // display_in_not_activity false hides the activity's goods from ordinary class listings.
        long activity = insert("integral_activity", "sys_brand_id", 1001, "display_in_not_activity", false);
        insert("integral_activity_goods", "activity_id", activity, "goods_id", hidden, "goods_type", 1);
        // Two classes are seeded.
        assertThat(shop(post("/integrationShop/classifiedGoods")).getJSONObject("data").getJSONArray("classifyList")).hasSize(2);
        List<JSONObject> goods = shop(post("/integrationShop/tailForClassifiedGoods").param("classifyId", classify)
                .param("sysBrandId", BRAND_ID)).getJSONArray("data").toJavaList(JSONObject.class);
        // Only the goods outside the hiding activity is listed for the new class.
        assertThat(goods).extracting(g -> g.getString("shopId")).containsExactly(String.valueOf(shown));
    }

    @Test
    void stockIsCheckedAgainstThePerOrderLimitAndTheSkuStockOfThePriceType() throws Exception {
        int goodsId = insert("integral_goods", "merchant_id", 1001, "goods_no", "S" + System.nanoTime(), "shelf", 1,
                "banner_img_paths", "a.jpg", "restricted_num", 5);
        // price_stock 3 is the stock checked for price type 1.
        int skuId = insert("integral_goods_sku", "goods_id", goodsId, "sku_no", "S1", "price_stock", 3, "stock", 3);
        // Name and value pairs that params turns into request parameters.
        String[] order = {"goodId", String.valueOf(goodsId), "goodNo", "S", "goodSkuNo", "S1", "goodSkuId", String.valueOf(skuId), "priceType", "1"};
        // 6 is over both the limit of 5 and the stock of 3, and the limit message wins, so the
        // limit is checked first.
        assertThat(inventory(order, "6").getString("message")).isEqualTo("每单限兑5件");
        // 4 passes the limit but is over the 3 pieces left.
        assertThat(inventory(order, "4").getString("message")).isEqualTo("商品仅剩3件");
        assertThat(inventory(order, "2").getInteger("code")).isZero();
    }

    @Test
    void addressesAreAddedListedDefaultFirstEditedAndRemoved() throws Exception {
        shop(post("/integrationShop/increaseReceivingAddress").param("name", "Lin").param("isDefault", "false").param("address", "一路1号"));
        // The second address is the default, so the list shows it first.
        shop(post("/integrationShop/increaseReceivingAddress").param("name", "Lin").param("isDefault", "true").param("address", "二路2号"));
        List<JSONObject> addresses = shop(post("/integrationShop/addressuery")).getJSONArray("data").toJavaList(JSONObject.class);
        assertThat(addresses.get(0).getString("address")).isEqualTo("二路2号");
        // Index 1 is the non-default address added first.
        String id = addresses.get(1).getString("id");
        shop(post("/integrationShop/editReceivingAddress").param("id", id).param("address", "三路3号"));
        // Removes the default address.
        shop(post("/integrationShop/eliminateReceivingAddress").param("id", addresses.get(0).getString("id")));
        // Only the edited address is left, which shows that an edit changes the row in place.
        assertThat(shop(post("/integrationShop/addressuery")).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(a -> a.getString("address")).contains("三路3号").doesNotContain("二路2号", "一路1号");
    }

    @Test
    void anOrderWaitingForPaymentOrACouponExchangeGetsAPaymentThatStaysUnpaid() throws Exception {
        // Status 0 is an order waiting for payment.
        int waiting = order(0);
        JSONObject payment = shop(get("/integrationShop/payment").param("ordersId", String.valueOf(waiting)));
        assertThat(payment.getJSONObject("data").getString("tradeState")).isEqualTo("NOTPAY");
        // totalFee is the order's sale_price of 19.80.
        assertThat(payment.getJSONObject("data").getBigDecimal("totalFee")).isEqualByComparingTo("19.80");
        // Status 1 cannot be paid and gets code 100.
        assertThat(shop(get("/integrationShop/payment").param("ordersId", String.valueOf(order(1)))).getInteger("code")).isEqualTo(100);
        // Another member, and a session with no member, get null data for the same order.
        assertThat(call(asMember("M20002", get("/integrationShop/payment").param("ordersId", String.valueOf(waiting)))).getJSONObject("data")).isNull();
        assertThat(call(get("/integrationShop/payment").param("ordersId", String.valueOf(waiting)).header("quatatecSessionId", "none"))
                .getJSONObject("data")).isNull();
        // Coupon exchange record 6001 is paid under order number CR6001 for 5.50.
        JSONObject coupon = shop(get("/integrationShop/paymentWithCoupon").param("convertCouponRecordId", "6001")).getJSONObject("data");
        assertThat(coupon.getString("orderNo")).isEqualTo("CR6001");
        assertThat(coupon.getBigDecimal("totalFee")).isEqualByComparingTo("5.50");
    }

    @Test
    void onlyTheMemberWhoExchangedACouponMarksItsPaymentDone() throws Exception {
        // Neither an unsigned call nor another member's call records a paySuccess call.
        call(get("/integrationShop/payCouponSuccess").param("convertCouponRecordId", "6001"));
        call(asMember("M20002", get("/integrationShop/payCouponSuccess").param("convertCouponRecordId", "6001")));
        assertThat(standInRecords("TaskServiceForWXRpc.paySuccess:calls", "convertCouponRecordId", 6001)).isEmpty();
        shop(get("/integrationShop/payCouponSuccess").param("convertCouponRecordId", "6001"));
        // The exchanging member's call records exactly one paySuccess call.
        assertThat(standInRecords("TaskServiceForWXRpc.paySuccess:calls", "convertCouponRecordId", 6001)).hasSize(1);
    }

    @Test
    void convertedCouponsAreListedWithTheIdThatOpensTheirPage() throws Exception {
        STAND_IN.save("TaskServiceForWXRpc.getConvernConpouByMember", Map.of("memberCode", MEMBER_CODE, "convertCouponRecordId", 6001,
                "integralExchangeType", 0, "couponEntityId", 3001));
        STAND_IN.save("CouponDefinitionServiceFeign", Map.of("couponId", 3001, "money", 10));
        // The first listed coupon carries record id 6001, which opens the coupon's own page.
        String id = shop(post("/integrationShop/fullCouponDisplay")).getJSONObject("data").getJSONArray("list").getJSONObject(0)
                .getString("convertCouponRecordId");
        assertThat(id).isEqualTo("6001");
        assertThat(shop(post("/integrationShop/tailForFullCouponDisplay").param("convertCouponRecordId", id)).getJSONObject("data")
                .getString("convertCouponRecordCode")).isEqualTo("CR6001");
    }

    @Test
    void freightIsTheGoodsDefaultFreight() throws Exception {
        int goodsId = insert("integral_goods", "merchant_id", 1001, "goods_no", "F" + System.nanoTime(), "default_freight", "12");
        JSONObject freight = call(post("/integrationShop/getFeight").contentType(MediaType.APPLICATION_JSON)
                .content("{\"goodsId\":\"" + goodsId + "\",\"saleQuantity\":\"2\",\"merchantId\":\"1001\"}"));
        // The default freight of 12 comes back with two decimals and is not multiplied by the
        // quantity of 2.
        assertThat(freight.getString("data")).isEqualTo("12.00");
    }

    @Test
    void aGoodsShowsTheClubsTheMallNamesForIt() throws Exception {
        String goodsId = "CL" + System.nanoTime();
        // The clubs come back in the order they were seeded.
        STAND_IN.save("IntegralGoodsClubInfo", Map.of("goodsId", goodsId, "goodsInfoDetailDTOList",
                List.of(Map.of("clubId", 1, "clubImg", "yj.png"), Map.of("clubId", 2, "clubImg", "vg.png"))));
        JSONObject clubs = shop(post("/integrationShop/getGoodsClubInfo").param("goodsId", goodsId)).getJSONObject("data");
        assertThat(clubs.getString("goodsId")).isEqualTo(goodsId);
        assertThat(clubs.getJSONArray("goodsInfoDetailDTOList").toJavaList(JSONObject.class))
                .extracting(club -> club.getString("clubId") + " " + club.getString("clubImg")).containsExactly("1 yj.png", "2 vg.png");
    }

    @Test
    void logisticsCompaniesAndAParcelsSteps() throws Exception {
        assertThat(shop(post("/integrationShop/logisticsCompanyGroup")).getJSONArray("data")).hasSize(2);
        // A parcel's steps are listed in order, from pickup to signature.
        assertThat(shop(post("/integrationShop/displayLogistics").param("companyCode", "SF").param("num", "SF1001"))
                .getJSONArray("data").toJavaList(JSONObject.class)).extracting(s -> s.getString("context")).containsExactly("已揽收", "已签收");
    }

    @Test
    void aReturnIsSubmittedOnceAndItsParcelAdded() throws Exception {
        // Status 3 is an order that can be returned.
        String orderNo = jdbc.queryForObject("SELECT order_no FROM integral_orders WHERE id = ?", String.class, order(3));
        assertThat(shop(post("/integrationShop/applyeturnSubmission").param("orderNo", orderNo).param("refundType", "1")
                .param("refundReason", "破损")).getInteger("code")).isZero();
        // A second return for the same order is refused with the "already applied for return"
        // message, and nothing else is checked before that refusal.
        assertThat(shop(post("/integrationShop/applyeturnSubmission").param("orderNo", orderNo)).getString("message")).isEqualTo("该订单已申请退货");
        String refundNo = jdbc.queryForObject("SELECT refund_no FROM integral_refund_order WHERE order_no = ?", String.class, orderNo);
        // Adding the parcel number writes refund_shipping_no and auditor on the refund row.
        shop(post("/integrationShop/applyeturnNotSubmitted").param("refundNo", refundNo).param("refundShippingNo", "SF77"));
        assertThat(jdbc.queryForMap("SELECT auditor, refund_shipping_no FROM integral_refund_order WHERE refund_no = ?", refundNo))
                .containsEntry("auditor", "Lin").containsEntry("refund_shipping_no", "SF77");
        assertThat(shop(post("/integrationShop/instructions").param("sysBrandId", BRAND_ID)).getString("data")).isEqualTo("签收7天后不可退货");
    }

    @Test
    void onlyAShippedOrderIsSignedForByHand() throws Exception {
        // Status 2 is a shipped order, which can be signed for by hand.
        int id = order(2);
        String orderNo = jdbc.queryForObject("SELECT order_no FROM integral_orders WHERE id = ?", String.class, id);
        assertThat(shop(get("/integrationShop/checkCanManualSign").param("orderNo", orderNo)).getBoolean("data")).isTrue();
        // An unsigned call and another member's call leave the status at 2.
        call(get("/integrationShop/manualSign").param("orderNo", orderNo));
        assertThat(call(asMember("M20002", get("/integrationShop/manualSign").param("orderNo", orderNo))).getBoolean("data")).isNull();
        assertThat(jdbc.queryForObject("SELECT order_status FROM integral_orders WHERE id = ?", Integer.class, id)).isEqualTo(2);
        assertThat(shop(get("/integrationShop/manualSign").param("orderNo", orderNo)).getBoolean("data")).isTrue();
        // The owner's sign moves the status to 3, after which signing is no longer offered.
        assertThat(jdbc.queryForObject("SELECT order_status FROM integral_orders WHERE id = ?", Integer.class, id)).isEqualTo(3);
        assertThat(shop(get("/integrationShop/checkCanManualSign").param("orderNo", orderNo)).getBoolean("data")).isFalse();
    }

    @Test
    void anOrderIsShownOnlyToTheMemberWhoPlacedIt() throws Exception {
        String id = String.valueOf(order(1));
        assertThat(shop(post("/integrationShop/viewOrder").param("orderId", id)).getJSONObject("data").getString("id")).isEqualTo(id);
        assertThat(call(asMember("M20002", post("/integrationShop/viewOrder").param("orderId", id))).getJSONObject("data")).isNull();
    }

    @Test
    void pointsGainedAndTheMembersOrdersByPage() throws Exception {
        // The points-gain text comes from the brand's seeded rule.
        assertThat(shop(post("/integrationShop/integralAcquisition").param("sysBrandId", BRAND_ID)).getString("data")).contains("消费1元得1积分");
        int first = order(1);
        int second = order(3);
        assertThat(shop(post("/integrationShop/integralOrdersByPage").param("pageNum", "1").param("pageSize", "2").param("sysBrandId", BRAND_ID))
                .getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class)).extracting(o -> o.getInteger("id")).containsExactly(second, first);
    }

    @Test
    void anOrderForGoodsOfAnActivityIsPlacedInTheActivity() throws Exception {
        long now = System.currentTimeMillis();
        // activity_range 0 with a window around now makes a running activity.
        long activity = insert("integral_activity", "sys_brand_id", 1001, "activity_range", 0,
                "begin_time", new java.sql.Timestamp(now - 60_000), "end_time", new java.sql.Timestamp(now + 60_000));
        int goodsId = insert("integral_goods", "merchant_id", 1001, "goods_no", "A" + now, "shelf", 1, "banner_img_paths", "a.jpg");
        // Each price-type stock is set to 5 so the order can pass any of the stock checks.
        insert("integral_goods_sku", "goods_id", goodsId, "sku_no", "A1", "stock", 5, "cash_price", "2.50", "price_stock", 5,
                "cash_price_stock", 5, "cash_bonus_stock", 5);
        insert("integral_activity_goods", "activity_id", activity, "goods_id", goodsId, "goods_type", 1);
        // The activity's goods detail is opened before the order, as a member would do.
        call(asSeededMember(post("/activity/activity/goodsDetail")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"activityId\":" + activity + ",\"goodsId\":\"" + goodsId + "\"}"));
        JSONObject order = shop(post("/integrationShop/generateOrder").param("activityId", String.valueOf(activity))
                .param("goodId", String.valueOf(goodsId)).param("goodSkuNo", "A1").param("saleQuantity", "2").param("priceType", "2"));
        String orderNo = order.getJSONObject("data").getString("orderNo");
        // The order is recorded under the activity.
        assertThat(jdbc.queryForObject("SELECT activity_id FROM integral_activity_order_record WHERE order_no = ?", Long.class, orderNo)).isEqualTo(activity);
        // Price type 2 uses the cash price: 2 × 2.50 = 5.00.
        assertThat(jdbc.queryForObject("SELECT sale_price FROM integral_orders WHERE order_no = ?", String.class, orderNo)).isEqualTo("5.00");
    }

    @Test
    void aClassificationsQrCodeIsMadeForTheBrandsMiniProgram() throws Exception {
        String url = postJson("/integrationShop/getIntegralClassifyQRCordUrl", Map.of("sysBrandId", 1001, "path", "pages/classify", "scene", "7001"))
                .getJSONObject("data").getString("data");
        // Downloads the image at the returned url and decodes it to the path with the scene
        // appended as a query.
        assertThat(QrCodeUtil.decode(new ByteArrayInputStream(HttpUtil.downloadBytes(url)))).isEqualTo("pages/classify?scene=7001");
        // Exactly one QR record was made for that url, with the brand's mini program appid.
        assertThat(standInRecords("QRCodeServiceFeign", "url", url)).singleElement()
                .satisfies(code -> assertThat(code).containsEntry("appid", "wx0000000000000000"));
    }

    private int subjectGoods(String goodsNo) {
        // upper_shelf_time is set to now.
        return insert("integral_goods", "merchant_id", 1001, "goods_no", goodsNo, "shelf", 1, "price", 10, "cash_price", "1.00",
                "upper_shelf_time", new java.sql.Timestamp(System.currentTimeMillis()));
    }

    private JSONObject inventory(String[] order, String quantity) throws Exception {
        // Sends the order pairs plus the quantity to the stock check.
        return shop(params(post("/integrationShop/inventoryStatus"), order).param("saleQuantity", quantity));
    }

    /**
     * Each call inserts a fresh goods row and an order of 2 pieces at 19.80 for the seeded member
     * with the given status, and returns the order id.
     */
    private int order(int status) {
        return insert("integral_orders", "order_no", "JFSC" + System.nanoTime(), "order_status", status, "merchant_id", 1001,
                "member_code", MEMBER_CODE, "sale_price", "19.80", "sale_quantity", 2,
                "good_id", insert("integral_goods", "merchant_id", 1001, "goods_no", "G" + System.nanoTime()));
    }

    private JSONObject shop(MockHttpServletRequestBuilder request) throws Exception {
        return call(asSeededMember(request));
    }

    /**
     * Reads parameters in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
     * name.
     */
    private static MockHttpServletRequestBuilder params(MockHttpServletRequestBuilder request, String... params) {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

}
