/*
 * Checks the gift card page settings and fitment for the seeded member of brand 1001 and company
 * 101. Without a session, the fitment request is refused with the empty-member message.
 */
package com.quatatec.appletserviceimpl.controllers.mj;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** MjGiftCardController's binding and card list are tested in StandInServerTest. */
class MjGiftCardControllerTest extends JobTestBase {

    /** The gift card page's settings for the signed-in member, and its fitment in the member's brand. */
    @Test
    void giftCardPageSettingsAndFitment() throws Exception {
        // The settings are keyed by member, brand and company, so only the seeded member's session
        // finds "Bind here".
        STAND_IN.save("CurMjGiftCardServiceFegin.getGiftCardConfig", Map.of("memberCode", MEMBER_CODE, "sysBrandId", 1001, "sysCompanyId", 101, "bindTips", "Bind here"));
        STAND_IN.save("AppletBrandFitmentRpc", Map.of("sysBrandId", 1001, "sysCompanyId", 101, "navigationType", 3, "moduleName", "Gift banner"));
        assertThat(call(asSeededMember(post("/mjGiftCard/getGiftCardConfig").contentType(MediaType.APPLICATION_JSON).content("{}")))
                .getJSONObject("data")).containsEntry("bindTips", "Bind here");
        // navigationType 3 selects the fitment module registered above, and the first entry must
        // be it.
        assertThat(call(asSeededMember(post("/mjGiftCard/getGiftCardFitment").param("navigationType", "3"))).getJSONArray("data").getJSONObject(0))
                .containsEntry("moduleName", "Gift banner");
        // Without asSeededMember there is no member, and the empty-member message comes back.
        assertThat(call(post("/mjGiftCard/getGiftCardFitment").param("navigationType", "3")).getString("message")).isEqualTo("会员为空");
    }
}
