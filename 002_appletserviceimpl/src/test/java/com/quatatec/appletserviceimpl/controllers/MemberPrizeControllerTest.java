/*
 * Checks the task prize endpoints: listing a member's prizes, one prize's exchange detail,
 * receiving it, giving an address, and the stores it can be collected at. Records in STAND_IN are
 * keyed by member codes or record ids taken from nanoTime. The controller's outgoing calls are
 * read back from the :calls keys to confirm which id, member and address it passed.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberPrizeControllerTest extends JobTestBase {

    /** The member's task prizes, one prize's exchange detail, receiving it and the address given for it. */
    @Test
    void listsShowsAndReceivesPrizes() throws Exception {
        String member = "P" + System.nanoTime();
        STAND_IN.save("TaskPrizeServiceRpc.getTaskPrizeRecord", Map.of("memberCode", member, "prizeName", "Mug"));
        // A prize for another member code is saved beside it, so the list shows that it is
        // filtered to the session's member.
        STAND_IN.save("TaskPrizeServiceRpc.getTaskPrizeRecord", Map.of("memberCode", member + "X", "prizeName", "Cap"));
        assertThat(call(asMember(member, post("/memberPrize/taskPrizeRecord"))).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(prize -> prize.getString("prizeName")).containsExactly("Mug");
        long record = System.nanoTime();
        // Two details of the same member differ only by id, so getting X1 shows the detail is
        // picked by the posted id.
        STAND_IN.save("TaskPrizeServiceRpc.getPrizeExchangeDetail", Map.of("memberCode", member, "id", record + 1, "exchangeCode", "X0"));
        STAND_IN.save("TaskPrizeServiceRpc.getPrizeExchangeDetail", Map.of("memberCode", member, "id", record, "exchangeCode", "X1"));
        assertThat(call(asMember(member, post("/memberPrize/getPrizeExchangeDetail")).param("id", String.valueOf(record)))
                .getJSONObject("data").getString("exchangeCode")).isEqualTo("X1");
        assertThat(call(asMember(member, post("/memberPrize/receivePrize")).param("id", String.valueOf(record))).getInteger("code")).isZero();
        // Receiving is confirmed by exactly one recorded call carrying both the posted id and the
        // session's member code.
        assertThat(standInRecords("TaskPrizeServiceRpc.receivePrize:calls", "id", record, "memberCode", member)).hasSize(1);
        call(asMember(member, post("/memberPrize/addPrizeAddressNew")).param("id", String.valueOf(record)).param("address", "1 Road"));
        assertThat(standInRecords("TaskPrizeServiceRpc.addPrizeAddressNew:calls", "id", record, "address", "1 Road")).hasSize(1);
    }

    /** The stores a prize can be collected at, those of its scope alone, nearest first in kilometres, those without a distance last. */
    @Test
    void listsCollectionStoresNearestFirst() throws Exception {
        long brand = System.nanoTime();
        long record = brand + 1;
        // The record allows stores 1 to 3; a second record, one id higher, allows none and serves
        // the empty-list case.
        STAND_IN.save("TaskPrizeServiceRpc.selectStoreIds", Map.of("id", record, "storeScopeType", 1, "storeIdList", List.of(1, 2, 3)));
        STAND_IN.save("TaskPrizeServiceRpc.selectStoreIds", Map.of("id", record + 1, "storeScopeType", 1, "storeIdList", List.of()));
        // Store 4 is nearest at 100 m but outside the scope, and store 1 has no distance. The
        // expected order is 3040 m as 3, 12500 m as 12.5, then store 1 with a null distance.
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand, "storeId", 1));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand, "storeId", 2, "distance", "12500"));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand, "storeId", 3, "distance", "3040", "storeName", "三号店"));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand, "storeId", 4, "distance", "100"));

        JSONObject stores = call(asSeededMember(post("/memberPrize/searchStoresByRecordId")).param("mktActivityPrizeRecordId", String.valueOf(record))
                .param("sysBrandId", String.valueOf(brand))).getJSONObject("data");
        assertThat(stores.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"))
                .containsExactly("3", "12.5", null);
        assertThat(stores.getJSONArray("appletSysStoreBos").getJSONObject(0).getString("storeName")).isEqualTo("三号店");
        // The second record's empty scope gets the empty store list message rather than an empty
        // array.
        assertThat(call(asSeededMember(post("/memberPrize/searchStoresByRecordId")).param("mktActivityPrizeRecordId", String.valueOf(record + 1))
                .param("sysBrandId", String.valueOf(brand))).getString("message")).isEqualTo("可提货门店列表为空");
        // Without a record id the message is the empty activity id one, unlike the open-card store
        // endpoint's message for the same case.
        assertThat(call(asSeededMember(post("/memberPrize/searchStoresByRecordId"))).getString("message")).isEqualTo("活动ID为空");
        // The four store records saved for this brand are removed after the test.
        STAND_IN.remove("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand));
    }
}
