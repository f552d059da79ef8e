/*
 * Checks three memberCenterServiceRpc endpoints by posting JSON and reading the code, message and
 * data of each answer. Each test seeds its records, or its applet_resources rows, under a nanoTime
 * id so that nothing seeded elsewhere matches.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberCenterServiceRpcImplTest extends JobTestBase {

    /** The company's JH brand's slides on the image host, without share images; a company without that brand fails. */
    @Test
    void slidesOfTheCompanysBrand() throws Exception {
        long company = System.nanoTime();
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "brandCode", "JH", "sysBrandId", company));
        // Two M004 rows for the brand. Only slide.png, which has is_share_img 0, may come back,
        // even though share.png has the lower sort.
        jdbc.update("INSERT INTO applet_resources (sys_brand_id, modular_code, modular_type, modular_content, sort, is_share_img, valid) "
                + "VALUES (?, 'M004', '2', 'slide.png', 2, 0, 1), (?, 'M004', '2', 'share.png', 1, 1, 1)", company, company);

        JSONObject slides = postJson("/memberCenterServiceRpc/getSlideImg", Map.of("sysCompanyId", company));
        assertThat(slides.getJSONArray("data")).hasSize(1);
        // The stored file name comes back with the image-host path in front of it, ending in
        // /qiniu/slide.png.
        assertThat(slides.getJSONArray("data").getJSONObject(0).getString("modularContent")).endsWith("/qiniu/slide.png");
        assertThat(slides.getJSONArray("data").getJSONObject(0).getInteger("sort")).isEqualTo(2);
        // No JH brand is seeded for company + 1, so the call must fail with code 100.
        assertThat(postJson("/memberCenterServiceRpc/getSlideImg", Map.of("sysCompanyId", company + 1)).getInteger("code")).isEqualTo(100);
    }

    /** The subscribe prompt asked for by another service. */
    @Test
    void subscribePromptForAnotherService() throws Exception {
        long brand = System.nanoTime();
        JSONObject prompt = postJson("/memberCenterServiceRpc/queryBrandWechatAppletSubscribeDataRedis", Map.of("brandId", brand, "openId", "o" + brand,
                "firstPageName", "FIELD_1", "functionPageName", "FIELD_1", "activeButtonName", "FIELD_1"));
        // All three page names are FIELD_1, and the brand and openId have not been used before;
        // the answer must still allow subscribing.
        assertThat(prompt.getJSONObject("subscribeInfo").getBoolean("allowSubscribe")).isTrue();
    }

    /** A prize's stores are those its record allows, in its company's first brand; without the record it is refused. */
    @Test
    void aPrizesStoresComeFromItsRecord() throws Exception {
        long record = System.nanoTime();
        // The chain the endpoint is expected to follow, with every id the same number: prize
        // record to store id, store to company, company to brand, and brand to its page of stores.
        STAND_IN.save("ActivityPrizeServiceRpc.selectStoreIdsByRecordId", Map.of("mktActivityPrizeRecordId", record, "storeId", record));
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", record, "sysCompanyId", record));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", record, "sysBrandId", record));
        STAND_IN.save("StoreServiceRpc.getBrandByIdSysStoreListPage", Map.of("sysBrandId", record, "display", true, "distance", "2000"));

        JSONObject stores = postJson("/memberCenterServiceRpc/searchStoresByRecordId", Map.of("mktActivityPrizeRecordId", record)).getJSONObject("data");
        // The seeded distance 2000 is expected back as 2, that is, divided by a thousand.
        assertThat(stores.getJSONArray("appletSysStoreBos").getJSONObject(0).getString("distance")).isEqualTo("2");
        // A body without mktActivityPrizeRecordId is refused with that fixed message.
        assertThat(postJson("/memberCenterServiceRpc/searchStoresByRecordId", Map.of()).getString("message")).isEqualTo("中奖记录ID为空");
    }
}
