/*
 * Posts a company's month interval and two cost percentages, and checks that exactly one request
 * holding the same string values is recorded for IntegralGoodsCostCompute.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.quatatec.appletserviceimpl.JobTestBase;

/** The integral cost computation of a company's goods, asked of the integral mall. */
class IntegralCostComputeServiceRpcImplTest extends JobTestBase {

    @Test
    void theMallIsAskedWithTheCompanysPercentages() throws Exception {
        long company = System.nanoTime();
        // Code 0 is the success code checked here. The values are sent as strings, and the
        // recorded request must hold them as strings too.
        assertThat(postJson("/integralCostComputeServiceRpc/computeIntegralCost", Map.of("sysCompanyId", company,
                "computeMonthInterval", "3", "mallCostPercent", "40", "vgCostPercent", "60")).getInteger("code")).isZero();
        assertThat(STAND_IN.find("IntegralGoodsCostCompute", Map.of("sysCompanyId", company)))
                .singleElement().satisfies(asked -> assertThat(asked).containsEntry("computeMonthInterval", "3")
                        .containsEntry("mallCostPercent", "40").containsEntry("vgCostPercent", "60"));
    }
}
