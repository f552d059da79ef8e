/*
 * Checks that the member agreement endpoint reads the brand's M005 resource and splits its content
 * on <title/> markers into opening, closing and show flag. A brand with no such row is answered
 * with a message and no data.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberProtocolControllerTest extends JobTestBase {

    /** The brand's agreement is split into its opening, its closing and whether it is shown; a brand without one is told so. */
    @Test
    void agreementIsSplitIntoItsParts() throws Exception {
        long brand = System.nanoTime();
        // The content 欢迎<title/>谢谢<title/>2 splits into three pieces, 欢迎, 谢谢 and 2, the last being
        // read as the show value.
        jdbc.update("INSERT INTO applet_resources (sys_brand_id, modular_code, modular_type, modular_content, valid) VALUES (?, 'M005', '1', '欢迎<title/>谢谢<title/>2', 1)", brand);

        JSONObject agreement = postForm("/memberProtocol/selectByExample", "sysBrandId", String.valueOf(brand)).getJSONObject("data");
        assertThat(agreement.getString("startModularContent")).isEqualTo("欢迎");
        assertThat(agreement.getString("endModularContent")).isEqualTo("谢谢");
        assertThat(agreement.getString("show")).isEqualTo("2");

        JSONObject none = postForm("/memberProtocol/selectByExample", "sysBrandId", String.valueOf(brand + 1));
        assertThat(none.getString("message")).isEqualTo("商家暂未配置会员协议");
        assertThat(none.get("data")).isNull();
    }
}
