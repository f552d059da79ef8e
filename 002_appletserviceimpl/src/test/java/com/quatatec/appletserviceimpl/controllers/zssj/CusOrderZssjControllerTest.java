/*
 * Seeds two quality-file records for one order number under different companies and brands, then
 * checks that the URL returned for the signed-in member is the one from its own company and brand.
 */
package com.quatatec.appletserviceimpl.controllers.zssj;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CusOrderZssjControllerTest extends JobTestBase {

    /** The quality file is looked up under the signed-in member's company and brand. */
    @Test
    void qualityFileOfAnOrderOfTheMembersBrand() throws Exception {
        String orderNo = "ZS" + System.nanoTime();
        // This record is seeded first, under company 102 and brand 1002, yet only the record of
        // 101 and 1001 may give the answer.
        STAND_IN.save("CusOrderZssjServiceFeign", Map.of("orderNo", orderNo, "sysCompanyId", 102, "sysBrandId", 1002, "orderQualityImgUrl", "other.png"));
        STAND_IN.save("CusOrderZssjServiceFeign", Map.of("orderNo", orderNo, "sysCompanyId", 101, "sysBrandId", 1001, "orderQualityImgUrl", "own.png"));

        assertThat(call(asSeededMember(get("/zssj/order/getQualityFileUrl")).param("orderNo", orderNo)
                .param("placeOrderTime", "2026-01-02 03:04:05")).getString("data")).isEqualTo("own.png");
    }
}
