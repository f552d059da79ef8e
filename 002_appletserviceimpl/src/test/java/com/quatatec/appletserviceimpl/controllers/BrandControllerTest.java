/*
 * Checks the brand list that leaves out some of a company's brands. Brand records are saved under
 * BrandServiceRpc, and a brand with a parentId is expected to be dropped. A second call must still
 * answer after those records are removed, so the first answer is kept for that company.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class BrandControllerTest extends JobTestBase {

    /**
     * Calls the list for a company id sent as a request parameter, on a seeded member's request.
     */
    private JSONObject brands(String company) throws Exception {
        return call(asSeededMember(get("/brand/getExcludeMasterCardBrandList")).param("sysCompanyId", company));
    }

    @Test
    void aCompanysBrandsLeaveOutTheMasterCardsMemberBrandsAndAreKeptForTheNextCall() throws Exception {
        long company = System.nanoTime();
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 1, "brandName", "主品牌"));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 2, "parentId", company + 1, "brandName", "子品牌"));

        assertThat(brands(String.valueOf(company)).getJSONArray("data")).extracting(b -> ((JSONObject) b).getString("brandName"))
                .contains("主品牌").doesNotContain("子品牌");
        // Removing the company's records before the second call shows the answer comes from the
        // kept result.
        STAND_IN.remove("BrandServiceRpc", Map.of("sysCompanyId", company));
        assertThat(brands(String.valueOf(company)).getJSONArray("data")).extracting(b -> ((JSONObject) b).getString("brandName"))
                .contains("主品牌");

        // Without sysCompanyId the call is refused with the empty-company-id message.
        assertThat(call(asSeededMember(get("/brand/getExcludeMasterCardBrandList"))).getString("message")).isEqualTo("企业id为空");
    }
}
