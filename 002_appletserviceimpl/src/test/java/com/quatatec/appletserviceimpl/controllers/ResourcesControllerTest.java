/*
 * Checks the resources endpoints against rows written straight through the two mappers: resources
 * for a brand under a module code, and a theme for the same brand. The test stores its rows under
 * a random brand id and reads the answers back as JSON through the base class's getJson helper. It
 * checks both what the controller keeps out, the invalid row and another module code, and how it
 * refuses a request that lacks a required parameter.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.po.AppletBrandThemePO;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.mappers.AppletBrandThemePOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import java.util.concurrent.ThreadLocalRandom;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** A brand's applet resources and theme, stored through their mappers and read back by the controller. */
class ResourcesControllerTest extends JobTestBase {

    @Autowired
    private AppletResourcesPOMapper resourcesMapper;

    @Autowired
    private AppletBrandThemePOMapper themeMapper;

    @Test
    void answersTheBrandsValidResourcesAndTheme() throws Exception {
        // The brand id is drawn at random from one million upward, so the queries below can only
        // find the rows this test inserts.
        long brand = ThreadLocalRandom.current().nextLong(1_000_000, Long.MAX_VALUE);
        resourcesMapper.insertSelective(resource(brand, "banner.png", true));
        // This row has the same module code but is not valid, so the single row asserted below
        // holds only if the endpoint drops rows whose valid flag is false.
        resourcesMapper.insertSelective(resource(brand, "old.png", false));
        AppletBrandThemePO theme = new AppletBrandThemePO();
        theme.setSysBrandId(brand);
        theme.setThemeStyle("#c00");
        theme.setValid(true);
        themeMapper.insertSelective(theme);

        JSONObject found = getJson("/resources/getResources", "sysBrandId", "" + brand, "modularCode", "M004");
        JSONArray rows = found.getJSONArray("data");
        assertThat(rows).hasSize(1);
        assertThat(rows.getJSONObject(0).getString("modularContent")).isEqualTo("banner.png");
        // A module code with no rows for the brand answers a null data field rather than an empty
        // array.
        assertThat(getJson("/resources/getResources", "sysBrandId", "" + brand, "modularCode", "M001")
                .getJSONArray("data")).isNull();
        // The theme endpoint answers the stored theme style string itself as data.
        assertThat(getJson("/resources/themeResources", "sysBrandId", "" + brand).getString("data")).isEqualTo("#c00");
    }

    @Test
    void aMissingResourceCodeOrBrandIsRefused() throws Exception {
        // Without modularCode the controller answers its refusal message instead of rows, even
        // though the brand id is given.
        assertThat(getJson("/resources/getResources", "sysBrandId", BRAND_ID).getString("message")).isEqualTo("资源code不能为空!");
        // With no brand id at all, the theme endpoint fails with HTTP status 500 rather than a
        // coded JSON answer.
        assertThat(mvc.perform(get("/resources/themeResources")).andReturn().getResponse().getStatus()).isEqualTo(500);
    }

    /**
     * Every resource row is built under module code M004 with sort 1, so only the content and the
     * valid flag differ between the two rows.
     */
    private static AppletResourcesPO resource(long brand, String content, boolean valid) {
        AppletResourcesPO po = new AppletResourcesPO();
        po.setSysBrandId(brand);
        po.setModularCode("M004");
        po.setModularType("2");
        po.setModularContent(content);
        po.setSort(1);
        po.setValid(valid);
        return po;
    }
}
