/*
 * Checks the endpoints that map members to the distributor name of the store that opened their
 * card. Members are asked for in a batch, or one at a time by member code. A member whose store
 * has no distributor maps to null, and a member without an open-card store is left out of the map.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class IntegralOrderDistributorNameServiceTest extends JobTestBase {

    /** Each member asked for maps to the distributor of the store that opened the card; members with no such store are left out. */
    @Test
    void distributorNamesOfTheMembersOpenCardStores() throws Exception {
        long store = System.nanoTime();
        String named = "MD" + store;
        String unnamed = named + "-2";
        String storeless = named + "-3";
        // Four members share one brand: two use the named store, one uses a store without a
        // distributor, and one has no open-card store.
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", named, "brandId", store, "openCardStoreId", store));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", unnamed, "brandId", store, "openCardStoreId", store + 1));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", storeless, "brandId", store));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", named + "-4", "brandId", store, "openCardStoreId", store));
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", store, "sysCompanyId", store, "distributorName", "经销商甲"));
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", store + 1, "sysCompanyId", store, "storeName", "无经销商门店"));

        // Only three of the four members are asked for, so the fourth, named + "-4", must not
        // appear.
        JSONObject names = postJson("/IntegralOrder/getDistributorNameByMemberCodes", Map.of("memberCodes", List.of(named, unnamed, storeless)))
                .getJSONObject("data");
        assertThat(names.getString(named)).isEqualTo("经销商甲");
        // The unnamed member's key is present with a null value, while the storeless member has no
        // key at all.
        assertThat(names).containsKey(unnamed).doesNotContainKeys(storeless, named + "-4");
        assertThat(names.get(unnamed)).isNull();

        // The single-member endpoint answers the same name for the named member.
        assertThat(getJson("/IntegralOrder/getDistributorNameByStoreId", "memberCode", named).getString("data")).isEqualTo("经销商甲");
    }
}
