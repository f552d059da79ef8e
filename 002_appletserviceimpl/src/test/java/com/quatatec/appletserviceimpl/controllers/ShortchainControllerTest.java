/*
 * Resolves a short chain code to the mini-program page it opens. STAND_IN seeds supply the
 * mini-program, the brand and two short chains on the same app id, one valid and one not. The
 * valid code answers code 0 with the brand's id, its logo, the scheme url and the image domain
 * from QiNiuConfig. The invalid code answers code 500 with only the chain's own record.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** A short chain opens the brand's mini-program: a valid one with its scheme, an invalid one without. */
class ShortchainControllerTest extends JobTestBase {

    /**
     * Supplies the image domain that the answer for a valid chain is expected to carry.
     */
    @Autowired
    private QiNiuConfig qiNiu;

    @Test
    void aValidChainGetsItsBrandAndSchemeAndAnInvalidOneOnlyItsDetails() throws Exception {
        long brand = System.nanoTime();
        String appId = "wx" + brand;
        // The mini-program is found by its app id and yields the brand, company 77 and the scheme
        // url.
        STAND_IN.save("WxMiniprgmServiceFeign", Map.of("appId", appId, "sysBrandId", brand, "sysCompanyId", 77,
                "miniProgramType", 1, "scheme", "weixin://dl/business/?t=" + brand));
        STAND_IN.save("BrandServiceRpc", Map.of("sysBrandId", brand, "sysCompanyId", 77, "brandLogo", "logo.png"));
        // Two chains are seeded, and each code is prefixed with its own valid flag, giving true-
        // and false- followed by the brand.
        for (boolean valid : new boolean[] {true, false}) {
            STAND_IN.save("MsgShortchainServiceFeign", Map.of("shortchainCode", valid + "-" + brand, "appId", appId,
                    "appUrl", "pages/home", "sysTraceId", 9, "valid", valid));
        }

        JSONObject open = getJson("/shortchain/getMapByShortchainCode", "shortchainCode", "true-" + brand);
        assertThat(open.getInteger("code")).isZero();
        assertThat(open.getJSONObject("data")).containsEntry("appUrl", "pages/home").containsEntry("sysBrandId", brand)
                .containsEntry("logo", "logo.png").containsEntry("domain", qiNiu.getDomain())
                .containsEntry("schemeUrl", "weixin://dl/business/?t=" + brand);

        JSONObject closed = getJson("/shortchain/getMapByShortchainCode", "shortchainCode", "false-" + brand);
        // An invalid chain answers code 500 but still returns its record, with valid false and no
        // schemeUrl.
        assertThat(closed.getInteger("code")).isEqualTo(500);
        assertThat(closed.getJSONObject("data")).containsEntry("valid", false).doesNotContainKey("schemeUrl");
    }
}
