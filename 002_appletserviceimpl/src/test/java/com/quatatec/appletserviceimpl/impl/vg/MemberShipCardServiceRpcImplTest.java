/*
 * Checks the card and privilege lookups of memberShipCardServiceRpc against rows inserted through
 * jdbc under nanoTime ids. The privilege list is read, changed in the table, read again, and read
 * once more after its cache is cleared.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class MemberShipCardServiceRpcImplTest extends JobTestBase {

    /** Cards by level, and privileges by card, kept in Redis until the card's cache is cleared. */
    @Test
    void cardsByLevelAndCachedPrivilegesByCard() throws Exception {
        long level = System.nanoTime();
        jdbc.update("INSERT INTO applet_vip_cart (applet_vip_card_id, grade_id, card_style, valid) VALUES (?, ?, 'silver', 1), (?, ?, 'gold', 1)",
                level, level, level + 1, level + 1);
        jdbc.update("INSERT INTO applet_vip_privilege (applet_vip_card_id, applet_vip_privilege_id, valid) VALUES (?, 1, 1), (?, 2, 1)", level, level);

        // The answer is a JSON object keyed by each level id as a string. Each card here has its
        // grade id equal to its card id.
        JSONObject cards = postJson("/memberShipCardServiceRpc/getMemberShipCardMapByLevelIdList", List.of(level, level + 1));
        assertThat(cards.getJSONObject(String.valueOf(level)).getString("cardStyle")).isEqualTo("silver");
        assertThat(cards.getJSONObject(String.valueOf(level + 1)).getString("cardStyle")).isEqualTo("gold");
        // An empty id list gives an empty object, not an error.
        assertThat(postJson("/memberShipCardServiceRpc/getMemberShipCardMapByLevelIdList", List.of())).isEmpty();

        String path = "/memberShipCardServiceRpc/getVipPrivilegeListByCardIdList";
        assertThat(postJson(path, List.of(level)).getJSONArray(String.valueOf(level))).hasSize(2);
        jdbc.update("INSERT INTO applet_vip_privilege (applet_vip_card_id, applet_vip_privilege_id, valid) VALUES (?, 3, 1)", level);
        // The third row is not seen yet, because the list cached by the previous call is returned.
        assertThat(postJson(path, List.of(level)).getJSONArray(String.valueOf(level))).hasSize(2);
        mvc.perform(get("/memberShipCardServiceRpc/clearVipPrivilegeListRedis").param("cardId", String.valueOf(level)));
        // After clearVipPrivilegeListRedis for this card, the list is read afresh and holds all
        // three rows.
        assertThat(postJson(path, List.of(level)).getJSONArray(String.valueOf(level))).hasSize(3);
    }
}
