/*
 * Checks the member store endpoints from request to JSON answer. They cover the brand store list,
 * with its ordering and its distances turned into kilometres, and the club store list, which
 * depends on the member belonging to that club. They also cover the single store, staff and
 * privilege lookups. Each test takes System.nanoTime() as its ids, so its rows in STAND_IN and in
 * the applet_resources table belong to that run alone. Rows are saved first, then the endpoint is
 * called through the JobTestBase helpers, as a member (asMember) or plainly (postForm), and the
 * JSON under "data" is compared with what was saved.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/**
 * Takes STAND_IN, jdbc, call, asMember, postForm and COMPANY_ID from JobTestBase. No test here
 * removes what it saved, so unique nanoTime ids are what keep runs apart.
 */
class MemberStoreControllerTest extends JobTestBase {

    /** The brand's stores: exclusive ones first, then nearest first in kilometres, those without a distance last; with the brand's navigation images. */
    @Test
    void storesAreListedNearestFirstInKilometres() throws Exception {
        // The one number serves as brand id, as part of the member code and as the service store
        // id, tying every saved row to this run.
        long brand = System.nanoTime();
        String member = "ST" + brand;
        // The same code is saved as both group member code and member code, so the member is found
        // directly under this brand.
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member, "brandId", brand));
        STAND_IN.save("WxAppletApiService", Map.of("memberCode", member, "brandId", brand, "serviceStoreId", brand));
        // Three plain stores are saved in the order 2500, no distance, 800, which is not the order
        // the answer must come in, so the ordering is really tested.
        for (String distance : new String[] {"2500", "", "800"}) {
            // The empty string stands for a store saved with no distance key at all; that store is
            // the one expected last with a null distance.
            STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", distance.isEmpty() ? Map.of("sysBrandId", brand, "isShowImg", 1)
                    : Map.of("sysBrandId", brand, "isShowImg", 1, "distance", distance));
        }
        // This exclusive store is the farthest at 5000, yet it is expected first, which shows that
        // exclusivity outranks distance.
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", brand, "isShowImg", 1, "distance", "5000", "isExclusive", "1", "storeName", "旗舰店"));
        // A valid resource row of type '2' for the brand; it is expected back in resourcesPOS.
        jdbc.update("INSERT INTO applet_resources (sys_brand_id, modular_code, modular_type, modular_content, valid) VALUES (?, 'M001', '2', 'nav.png', 1)", brand);

        JSONObject page = call(asMember(member, post("/memberStore/getBrandByIdSysStoreList")).param("sysBrandId", String.valueOf(brand))).getJSONObject("data");
        // Expected trace: the exclusive 5000 comes first as "5", with no trailing ".0". It is
        // followed by 800 as "0.8" and 2500 as "2.5", and the store without a distance ends the
        // list as null.
        assertThat(page.getJSONArray("appletSysStoreBos").toJavaList(JSONObject.class)).extracting(store -> store.getString("distance"))
                .containsExactly("5", "0.8", "2.5", null);
        assertThat(page.getJSONArray("appletSysStoreBos").getJSONObject(0).getString("storeName")).isEqualTo("旗舰店");
        // The total counts all four saved stores, exclusive one included.
        assertThat(page.getLong("total")).isEqualTo(4);
        assertThat(page.getInteger("isShowImg")).isEqualTo(1);
        // The stored content is the bare file name, but the answer ends with "/qiniu/nav.png", so
        // a path is put in front of it; only the ending is asserted.
        assertThat(page.getJSONArray("resourcesPOS").getJSONObject(0).getString("modularContent")).endsWith("/qiniu/nav.png");
    }

    /** A club's stores are the member's club card's; a club the member hasn't joined is refused. */
    @Test
    void clubStoresNeedTheClubsCard() throws Exception {
        long club = System.nanoTime();
        String member = "ST" + club;
        // The member's card is saved under the code member + "-club" and the club's brand, unlike
        // the plain brand test where both codes are equal.
        STAND_IN.save("VGMemberInfoRpcService", Map.of("groupMemberCode", member, "memberCode", member + "-club", "brandId", club));
        STAND_IN.save("WxAppletApiService", Map.of("memberCode", member + "-club", "brandId", club, "serviceStoreId", club));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", club, "sysStoreId", club, "isShowImg", 0, "distance", "12000"));

        // club + 1 is a brand with no card saved for this member, so the answer carries the
        // refusal message and no data.
        JSONObject refused = call(asMember(member, post("/memberStore/getClubBrandByIdSysStoreList")).param("sysBrandId", String.valueOf(club + 1)));
        assertThat(refused.getString("message")).isEqualTo("俱乐部未入会");
        JSONObject page = call(asMember(member, post("/memberStore/getClubBrandByIdSysStoreList")).param("sysBrandId", String.valueOf(club))).getJSONObject("data");
        // 12000 comes back as "12", the same division by 1000 as in the brand list.
        assertThat(page.getJSONArray("appletSysStoreBos").getJSONObject(0).getString("distance")).isEqualTo("12");
    }

    /** A store, its privilege, and the staff found through the store's offline code. */
    @Test
    void storeAndItsStaff() throws Exception {
        long store = System.nanoTime();
        // One number is used as store id and company id; the offline code "OFF" + store is the
        // link to the staff rows below.
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", store, "sysCompanyId", store, "sysStoreOfflineCode", "OFF" + store, "storeName", "一号店"));
        // Staff are saved under the store's offline code and COMPANY_ID, not under the store id,
        // so the endpoint must first look the store up to find them.
        STAND_IN.save("StaffServiceRpc.getStoreStaffListByStatus", Map.of("sysStoreOfflineCode", "OFF" + store, "sysCompanyId", COMPANY_ID, "staffName", "小王"));
        STAND_IN.save("StaffServiceRpc.getStoreStaffListByStatus", Map.of("sysStoreOfflineCode", "OFF" + store, "sysCompanyId", COMPANY_ID, "staffName", "小李"));
        STAND_IN.save("StoreServiceRpc.getStorePrivilegeInfoById", Map.of("sysStorePrivilegeId", store, "privilegeName", "免费停车"));

        // The staff page is nested twice under "data"; page 1 of size 10 holds both staff.
        JSONObject staff = postForm("/memberStore/getStoreStaffList", "sysStoreId", String.valueOf(store), "sysCompanyId", COMPANY_ID,
                "pageNumber", "1", "pageSize", "10").getJSONObject("data").getJSONObject("data");
        // The staff come back in the order they were saved.
        assertThat(staff.getJSONArray("list").toJavaList(JSONObject.class)).extracting(one -> one.getString("staffName")).containsExactly("小王", "小李");
        // getSysStoreById and getStoreById answer from the same store row, so both give its name.
        assertThat(postForm("/memberStore/getSysStoreById", "sysStoreId", String.valueOf(store)).getJSONObject("data").getString("storeName")).isEqualTo("一号店");
        assertThat(postForm("/memberStore/getStoreById", "sysStoreId", String.valueOf(store)).getJSONObject("data").getString("storeName")).isEqualTo("一号店");
        // The privilege is found by the number passed as sysStorePrivilegeId, which here equals
        // the store id.
        assertThat(postForm("/memberStore/getStorePrivilegeInfoById", "sysStorePrivilegeId", String.valueOf(store)).getJSONObject("data")
                .getString("privilegeName")).isEqualTo("免费停车");
    }
}
