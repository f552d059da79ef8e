/*
 * Checks the club list at /vgStore/getAllClubList, which takes the company from the sysCompanyId
 * header and answers that company's clubs with their navigation images. The main master brand and
 * TW-CLUB are left out, and includeBrandIds narrows the list.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class VGStoreControllerTest extends JobTestBase {

    /** The group's clubs in their brand order with their navigation images, without the main brand, TW-CLUB, or clubs not asked for. */
    @Test
    void clubsInBrandOrder() throws Exception {
        // One company has four brands: the main master VG-GROUP and three clubs, of which only
        // YJ-CLUB has an image.
        long company = System.nanoTime();
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company, "brandCode", "VG-GROUP", "mainMaster", true));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 1, "brandCode", "YJ-CLUB", "mainMaster", false));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 2, "brandCode", "VG-CLUB", "mainMaster", false));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", company, "sysBrandId", company + 3, "brandCode", "TW-CLUB", "mainMaster", false));
        STAND_IN.save("MbrCenterPictureRpc", Map.of("sysBrandId", company + 1, "modularContent", "yj.png"));

        // The answer puts VG-CLUB before YJ-CLUB although YJ-CLUB was saved first with the lower
        // id. A club without an image reads imgUrl as "null".
        assertThat(call(get("/vgStore/getAllClubList").header("sysCompanyId", company)).getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(club -> club.getString("brandCode") + " " + club.getString("imgUrl")).containsExactly("VG-CLUB null", "YJ-CLUB yj.png");
        // Passing one id in includeBrandIds leaves one club.
        assertThat(call(get("/vgStore/getAllClubList").header("sysCompanyId", company).param("includeBrandIds", String.valueOf(company + 1)))
                .getJSONArray("data")).hasSize(1);
    }
}
