/*
 * Tests that the maintenance notice lookup returns data only for the brand that has a notice, and
 * that a call without a member session is refused with a message.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MenberCenterSysNoticeControllerTest extends JobTestBase {

    /** The maintenance notice of the asked brand; without a session nothing is asked. */
    @Test
    void noticeOfTheBrand() throws Exception {
        long brand = System.nanoTime();
        STAND_IN.save("SysMaintenanceNoticeApiService", Map.of("brandId", brand));

        assertThat(call(asSeededMember(get("/maintenanceNotice/selectNoticeByBrandId").param("brandId", String.valueOf(brand)))).getJSONObject("data")).isNotNull();
        // The brand brand + 1 has no saved notice, so data is null.
        assertThat(call(asSeededMember(get("/maintenanceNotice/selectNoticeByBrandId").param("brandId", String.valueOf(brand + 1)))).get("data")).isNull();
        assertThat(getJson("/maintenanceNotice/selectNoticeByBrandId", "brandId", String.valueOf(brand)).getString("message")).isEqualTo("没有获取到bizvaneSessionId");
    }
}
