/*
 * Checks the WeChat user endpoints. They cover signing in a follower of the applet, registering a
 * member by phone, describing an offline member with guide and store, and three lookups. Rows are
 * saved through the base class's standIn helper as alternating key and value. Answers that carry a
 * token are read back with JWTUtil.unsign into the model the token was made from. That shows the
 * token holds the member service's answer. Each test uses an openId or store id with a nanoTime
 * suffix.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.members.facade.service.card.response.FocusOnResponseModel;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.utils.tokens.JWTUtil;
import org.junit.jupiter.api.Test;

class MemberWeChatUserControllerTest extends JobTestBase {

    /** A follower with a card gets a token that holds the member service's answer; one without a card gets that answer bare. */
    @Test
    void aFollowerIsSignedInWithATokenOnceTheirCardIsOpen() throws Exception {
        String openId = "focus-" + System.nanoTime();
        // A follower whose card status is 2 and who has a member code.
        standIn("MiniProgramFocusOnService", "openId", openId, "appId", "wx1", "cardStatus", 2, "memberCode", "M-" + openId);
        // A second follower, with card status 1 and no member code, for the case without a token.
        standIn("MiniProgramFocusOnService", "openId", openId + "-fan", "cardStatus", 1);

        // wxNick is sent along but nothing depends on it here.
        JSONObject member = postForm("/memberWeChatUser/getAppletMemberInfo", "openId", openId, "appId", "wx1", "wxNick", "Lin")
                .getJSONObject("data");
        // Unsigning the token into FocusOnResponseModel gives back card status 2 and the member
        // code, so the whole answer is inside the token.
        assertThat(JWTUtil.unsign(member.getString("token"), FocusOnResponseModel.class).getCardStatus()).isEqualTo(2);
        assertThat(JWTUtil.unsign(member.getString("token"), FocusOnResponseModel.class).getMemberCode()).isEqualTo("M-" + openId);
        // The same answer is also returned unsigned as memberCardLevelModel.
        assertThat(member.getJSONObject("memberCardLevelModel").getInteger("cardStatus")).isEqualTo(2);

        JSONObject fan = postForm("/memberWeChatUser/getAppletMemberInfo", "openId", openId + "-fan", "appId", "wx1");
        // With status 1, data is the model itself, with no memberCardLevelModel wrapper.
        assertThat(fan.getJSONObject("data").getInteger("cardStatus")).isEqualTo(1);
        assertThat(fan.getJSONObject("data").containsKey("token")).isFalse();
    }

    /**
     * Registering with a phone returns a token that unsigns into ResponseOpenCardModel with the
     * opened card's member code. Beside it, memberCardLevelModel carries the phone the card was
     * opened with.
     */
    @Test
    void aRegisteredMemberGetsATokenForTheCardOpenedWithTheirPhone() throws Exception {
        String openId = "register-" + System.nanoTime();
        standIn("MiniProgramOpenCardService", "openId", openId, "phone", "13900000002", "memberCode", "M-" + openId, "cardStatus", 1);

        JSONObject data = postForm("/memberWeChatUser/registerAppletMemberInfo", "openId", openId, "appId", "wx1",
                "unionId", "u-" + openId, "phone", "13900000002").getJSONObject("data");
        assertThat(JWTUtil.unsign(data.getString("token"), ResponseOpenCardModel.class).getMemberCode()).isEqualTo("M-" + openId);
        assertThat(data.getJSONObject("memberCardLevelModel").getString("phone")).isEqualTo("13900000002");
    }

    /** An offline member's guide and store come from the store service, the guide's name from the card's properties. */
    @Test
    void anOfflineMemberComesWithTheirGuideAndStore() throws Exception {
        long store = System.nanoTime();
        String memberCode = "OFF" + store;
        // The member names the service store and guide 61 by id. The guide's code and the store's
        // offline code are not on the member record.
        standIn("MemberInfoApiService", "memberCode", memberCode, "sysCompanyId", 101, "brandId", 1001, "serviceStoreId", store,
                "serviceGuideId", 61);
        // The store row keyed by the store id holds staff 61, its code G61 and the store's offline
        // code, which the answer must carry.
        standIn("StoreServiceRpc", "sysStoreId", store, "sysStaffId", 61, "staffCode", "G61", "sysStoreOfflineCode", "S" + store,
                "staffId", 61, "storeId", store);
        // Two card properties are saved. The guide's name must come from the one named 所属导购, not
        // 姓名, because the answer expects "Wang", not "Lin".
        standIn("WxAppletApiService", "memberCode", memberCode, "brandId", 1001, "propertyName", "所属导购", "propertyValue", "Wang");
        standIn("WxAppletApiService", "memberCode", memberCode, "brandId", 1001, "propertyName", "姓名", "propertyValue", "Lin");

        // A GET with company 101 and brand 1001, matching the member record.
        JSONObject data = getJson("/memberWeChatUser/queryOfflineMemberInfo", "companyId", "101", "brandId", "1001",
                "memberCode", memberCode).getJSONObject("data");
        assertThat(data.getLong("staffId")).isEqualTo(61);
        assertThat(data.getString("serviceGuideCode")).isEqualTo("G61");
        assertThat(data.getString("serviceStoreCode")).isEqualTo("S" + store);
        assertThat(data.getString("serviceGuideName")).isEqualTo("Wang");
        assertThat(data.getString("memberCode")).isEqualTo(memberCode);
    }

    /** The member, a member's guide card and offline goods are looked up in the services that hold them. */
    @Test
    void lookupsAnswerWhatTheServicesHold() throws Exception {
        // MEMBER_CODE and its card number C10001 are saved by JobTestBase, not by this test.
        assertThat(getJson("/memberWeChatUser/memberInfo", "memberCode", MEMBER_CODE).getJSONObject("data").getString("cardNo"))
                .isEqualTo("C10001");
        standIn("WeChatServiceRpc", "memberCode", MEMBER_CODE, "staffName", "Wang");
        assertThat(postForm("/memberWeChatUser/getStoreStaffInfo", "memberCode", MEMBER_CODE).getJSONObject("data")
                .getString("staffName")).isEqualTo("Wang");
        standIn("SysDimSkuServiceRpc", "skuCode", "SKU1", "skuName", "Cup");
        // The SKU endpoint takes a JSON list of SKU codes, but for one code its data is a single
        // object.
        assertThat(postJson("/memberWeChatUser/getOfflineSkuInfo", List.of(Map.of("skuCode", "SKU1"))).getJSONObject("data")
                .getString("skuName")).isEqualTo("Cup");
    }
}
