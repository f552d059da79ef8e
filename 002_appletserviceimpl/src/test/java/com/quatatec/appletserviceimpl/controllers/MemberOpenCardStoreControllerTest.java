/*
 * Checks the store lookup endpoints used when opening a card and when picking up a prize. Stores
 * come from STAND_IN records keyed by brand, store and prize record ids built from nanoTime, so
 * one run's records stay apart from another's. Answers list stores with distances converted from
 * metres to kilometres and sorted nearest first. The last steps choose a store and then read the
 * activity lookup call to see the chosen store id carried in the member's data.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberOpenCardStoreControllerTest extends JobTestBase {

    /** Stores to open a card in, nearest first in kilometres, by a search value, by ids, or the member's own only; the chosen one becomes the open-card store. */
    @Test
    void storesNearestFirstAndTheChosenOneKept() throws Exception {
        long brand = System.nanoTime();
        String member = "OC" + brand;
        // Ties the session's member to this brand and gives it a service store id equal to the
        // brand value; a store with that same id is saved further down for the member-code search.
        STAND_IN.save("WxAppletApiService", Map.of("memberCode", member, "brandId", brand, "serviceStoreId", brand));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", 101, "sysBrandId", brand));
        // Two stores of the brand are saved farthest first, with distances in metres as text. The
        // answer's order and units show the sorting and conversion: 12000 becomes 12 and 300
        // becomes 0.3.
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysStoreId", brand + 4, "sysBrandId", brand, "distance", "12000", "storeName", "万达店"));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysStoreId", brand + 5, "sysBrandId", brand, "distance", "300", "storeName", "银泰店", "sysStoreOnlineCode", "ON1", "distributorName", "银泰经销"));

        JSONObject stores = call(asMember(member, post("/memberOpenCardStore/searchStores")).param("sysBrandId", String.valueOf(brand))).getJSONObject("data");
        assertThat(stores.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"),
                store -> store.getLong("sysStoreId")).containsExactly(tuple("0.3", brand + 5), tuple("12", brand + 4));
        assertThat(stores.getJSONArray("appletSysStoreBos").getJSONObject(0)).containsEntry("storeName", "银泰店")
                .containsEntry("sysStoreOnlineCode", "ON1").containsEntry("distributorName", "银泰经销");
        // Without a store id list the search value filters the stores, so only the store matching
        // 万达 remains, and the posted lng and lat are passed on to the store page call.
        JSONObject found = call(asMember(member, post("/memberOpenCardStore/searchStoresByIds")).param("sysBrandId", String.valueOf(brand))
                .param("searchValue", "万达").param("lng", "120.1").param("lat", "30.2")).getJSONObject("data");
        assertThat(found.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"))
                .containsExactly("12");
        assertThat(standInRecords("StoreServiceRpc.getBrandByIdSysStoreListPage:calls", "sysBrandId", brand))
                .anySatisfy(asked -> assertThat(asked).containsEntry("lng", "120.1").containsEntry("lat", "30.2"));

        // Stores named by id are searched by their offline codes alone; ids of no store find none. One record of a store serves both reads.
        for (int i = 1; i <= 3; i++) {
            // Distances of 100, 200 and 300 metres give 0.1, 0.2 and 0.3 km; only the first two
            // ids are asked for, so the third must not appear.
            STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", brand + i, "sysBrandId", brand, "sysStoreOfflineCode", "OFF" + brand + i,
                    "storeName", "ids" + i, "distance", i + "00"));
        }
        JSONObject named = call(asMember(member, post("/memberOpenCardStore/searchStoresByIds")).param("sysBrandId", String.valueOf(brand))
                .param("searchValue", "ids").param("storeIdList", (brand + 1) + "," + (brand + 2))).getJSONObject("data");
        assertThat(named.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"))
                .containsExactly("0.1", "0.2");
        // An id with no saved store, posted without a brand, gets the not-found message.
        assertThat(call(asMember(member, post("/memberOpenCardStore/searchStoresByIds")).param("storeIdList", String.valueOf(brand + 9)))
                .getString("message")).isEqualTo("当前门店未找到！");

        // This store's id is the member's service store id from the first record; the member-code
        // search with isWholeStore 0 is expected to return just this store.
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", brand, "sysCompanyId", brand, "storeName", "开卡店"));
        // postJson sends the member code in the body instead of relying on a session.
        assertThat(postJson("/memberOpenCardStore/searchStoresByMemberCode", Map.of("memberCode", member, "isWholeStore", 0)).getJSONObject("data")
                .getJSONArray("appletSysStoreBos")).hasSize(1);

        // Store 7001 has no saved record; choosing it only needs a zero code, and its effect is
        // seen through the activity call that follows.
        assertThat(call(asMember(member, post("/memberOpenCardStore/choosingStore")).param("storeId", "7001")).getInteger("code")).isEqualTo(0);
        call(asMember(member, post("/activity/getActivityRecordPOList")).param("memberInfoModel.brandId", BRAND_ID).param("activityCode", "QR1")
                .param("activityType", "1"));
        // The activity lookup is found by the openid- prefixed member code, and its
        // memberInfoModel must carry the chosen store as openCardStoreId 7001.
        assertThat(standInRecords("ActivityManualServiceRpc.getActivityByQrcodeVgV2:calls", "openId", "openid-" + member)).singleElement()
                .satisfies(asked -> assertThat((Map<String, Object>) asked.get("memberInfoModel")).containsEntry("openCardStoreId", 7001));
    }

    /** A prize is picked up in the stores its record allows, nearest first; without the record it is refused. */
    @Test
    void aPrizesStoresComeFromItsRecord() throws Exception {
        // Every id here reuses the record value, so the allowed store, its company and its brand
        // all resolve to the same number.
        long record = System.nanoTime();
        STAND_IN.save("ActivityPrizeServiceRpc.selectStoreIds", Map.of("mktActivityPrizeRecordId", record, "storeId", record));
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", record, "sysCompanyId", record));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", record, "sysBrandId", record));
        // Two displayable stores are saved farther first; the answer expects 500 and 1500 metres
        // as 0.5 and 1.5, in that order.
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", record, "display", true, "distance", "1500"));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", record, "display", true, "distance", "500"));

        JSONObject stores = call(asSeededMember(post("/memberOpenCardStore/searchStoresByRecordId")).param("mktActivityPrizeRecordId", String.valueOf(record))
                .param("sysBrandId", String.valueOf(record))).getJSONObject("data");
        assertThat(stores.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"))
                .containsExactly("0.5", "1.5");
        // With no record id posted, the answer is code -100 with the empty-record-id message.
        JSONObject answer = call(asSeededMember(post("/memberOpenCardStore/searchStoresByRecordId")));
        assertThat(answer.getInteger("code")).isEqualTo(-100);
        assertThat(answer.getString("message")).isEqualTo("中奖记录ID为空");
    }
}
