/*
 * Reads the service phone and e-mail of BRAND_ID through a form post. Nothing is saved before the
 * call, so the expected values come from the base data that JobTestBase provides.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CustomerBrandControllerTest extends JobTestBase {

    /** The brand's service phone and e-mail. */
    @Test
    void brandsPhoneAndEmail() throws Exception {
        assertThat(postForm("/ur/customerBrand/getPhoneAndEmailByBrandId", "sysBrandId", BRAND_ID).getJSONObject("data"))
                .containsEntry("phone", "400-000-1001").containsEntry("email", "service@brand1001.example");
    }
}
