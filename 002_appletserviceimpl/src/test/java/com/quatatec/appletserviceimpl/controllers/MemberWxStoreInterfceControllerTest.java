/*
 * Checks the member-centre endpoints that the brand's WeChat store calls. They cover token
 * exchange, member store and merchant, points and balance changes, opening cards and club cards,
 * coupons, jumping to the mall app, electronic cards, back-office lookups by id, activities and
 * order pushes. Rows are saved in STAND_IN under service names. Calls an endpoint makes are read
 * back from keys ending in ":calls". Records it writes are found again by their fields. Club card
 * tests also read and write the Redis session keys, formed as session id plus "memberCode". Most
 * tests take nanoTime ids. A few use MEMBER_CODE, BRAND_ID and card C10001 from JobTestBase.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.JWTUtil;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The member centre as the brand's WeChat store asks for it. */
class MemberWxStoreInterfceControllerTest extends JobTestBase {

    /** The back office's token is signed anew and comes with the names of the account's company and brand. */
    @Test
    void aStageTokenIsExchangedForTheAccountsCompanyAndBrand() throws Exception {
        // id is the company and id + 1 its brand; the account below points at both.
        long id = System.nanoTime();
        STAND_IN.save("CompanyServiceRpc", Map.of("sysCompanyId", id, "companyName", "启航公司", "companyCode", "QH"));
        STAND_IN.save("BrandServiceRpc", Map.of("sysCompanyId", id, "sysBrandId", id + 1, "brandName", "启航", "brandCode", "QHB"));
        SysAccountPO account = new SysAccountPO();
        account.setSysCompanyId(id);
        account.setBrandId(id + 1);
        account.setName("店长");

        // The back-office token arrives in the stageToken header, signed from the account with
        // JWTUtil.
        JSONObject data = call(post("/memberWxStoreInterfce/getToken").header("stageToken", JWTUtil.sign(account, 60000))).getJSONObject("data");
        assertThat(data.getString("companyName")).isEqualTo("启航公司");
        assertThat(data.getString("brandName")).isEqualTo("启航");
        // The returned token is a new one, but it still unsigns into the same account, keeping its
        // name.
        assertThat(JWTUtil.unsign(data.getString("token"), SysAccountPO.class).getName()).isEqualTo("店长");
        // Without the stageToken header the answer is the missing-token message.
        assertThat(call(post("/memberWxStoreInterfce/getToken")).getString("message")).isEqualTo("没有获取 token");
    }

    /** The member's store is the service store, else the card's store; the merchant is that store's, else the brand. */
    @Test
    void aMembersStoreAndMerchantForTheMall() throws Exception {
        long store = System.nanoTime();
        String member = "MW" + store;
        // The member has an opening-card store but no service store, so the lookup has to fall
        // back to the card's store.
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", member, "brandId", store, "sysCompanyId", store, "openCardStoreId", store));
        // Store ids map to a store id of 77, which is what the answer reports.
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", store, "sysCompanyId", store, "storeId", 77));
        // The merchant is found by store and brand together.
        STAND_IN.save("SysMerchantServiceRpc", Map.of("sysStoreId", store, "brandId", store, "sysMerchantId", 88));

        JSONObject info = call(post("/memberWxStoreInterfce/getSingleMemberModelInfo").param("memberCode", member)).getJSONObject("data");
        assertThat(info.getLong("storeId")).isEqualTo(77);
        assertThat(info.getLong("merchantId")).isEqualTo(88);
        assertThat(info.getString("memberCode")).isEqualTo(member);
        // For an unknown member with brand 1001, no store is found, and merchantId falls back to
        // the brand id itself.
        assertThat(call(post("/memberWxStoreInterfce/getSingleMemberModelInfo").param("memberCode", "M-NONE").param("brandId", "1001"))
                .getJSONObject("data").getLong("merchantId")).isEqualTo(1001);

        // Opening a card for the brand finds the opening store through MallOpenCardService and so
        // reaches the same merchant 88.
        STAND_IN.save("MallOpenCardService", Map.of("brandId", store, "openCardStoreId", store));
        assertThat(call(post("/memberWxStoreInterfce/openCard").param("brandId", String.valueOf(store))).getJSONObject("data")
                .getLong("merchantId")).isEqualTo(88);
    }

    /** Taking points is checked against the member's points and filed as business 30, giving back as 31; other kinds are refused. */
    @Test
    void pointsAreTakenOrGivenBack() throws Exception {
        // The businessType 30 entry answers deductions; the 31 entry below answers refunds, so
        // each message shows which business type was filed.
        STAND_IN.save("IntegralChangeApiService", Map.of("memberCode", MEMBER_CODE, "businessType", "30", "code", 0, "message", "已扣减"));
        STAND_IN.save("IntegralChangeApiService", Map.of("memberCode", MEMBER_CODE, "businessType", "31", "code", 0, "message", "已返还"));
        // changeType 1 deducts, so the answer carries the businessType 30 message.
        assertThat(change("1", "30").getString("message")).isEqualTo("已扣减");
        // changeType 2 gives points back, so it is filed as 31.
        assertThat(change("2", "30").getString("message")).isEqualTo("已返还");
        // Deducting 1001 points is refused with code 101, the check against the member's points.
        assertThat(change("1", "1001").getInteger("code")).isEqualTo(101);
        // changeType 3 is neither kind and is refused with code 100.
        assertThat(change("3", "30").getInteger("code")).isEqualTo(100);
    }

    /** Points and balance are both checked before a deduction is filed as business 35 with the member's card; other kinds are refused. */
    @Test
    void balanceAndPointsAreDeductedWithinWhatTheMemberHas() throws Exception {
        String member = "MB" + System.nanoTime();
        // Brand and company -1 keep this member apart from seeded ones. It has 100 points and a
        // balance of 50, the limits the deductions below are checked against.
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", member, "brandId", -1, "sysCompanyId", -1, "cardNo", "C-" + member, "countIntegral", 100, "balance", 50));
        // The company-level balance is also 50.
        STAND_IN.save("CompanyMemberApiService", Map.of("memberCode", member, "memberBalance", 50));

        JSONObject info = getJson("/memberWxStoreInterfce/getMemberDeductionInfo", "memberCode", member);
        assertThat(info.getJSONObject("data").getInteger("countIntegral")).isEqualTo(100);
        // 101 points is one more than the 100 held, so it is refused with the points message.
        assertThat(deduct(member, "101", "0").getString("message")).isEqualTo("您的积分好像不够了哦");
        // 10 points fits, but a balance of 51 is one more than 50, so the balance message is
        // given.
        assertThat(deduct(member, "10", "51").getString("message")).isEqualTo("您的余额好像不够了哦");
        // Only changeType 1 deducts here; changeType 3 gets code 100.
        assertThat(call(post("/memberWxStoreInterfce/updateMemberBalanceAndIntegral").param("memberCode", member).param("changeType", "3")
                .param("changeIntegral", "10").param("balance", "20")).getInteger("code")).isEqualTo(100);
        // 10 points and 20 balance are both within limits, so the deduction passes with code 0.
        assertThat(deduct(member, "10", "20").getInteger("code")).isZero();
        // The deduction is filed on the member record as business 35 with the 10 points taken.
        assertThat(STAND_IN.find("MemberInfoApiService", Map.of("memberCode", member)).get(0))
                .containsEntry("businessType", "35").containsEntry("changeIntegral", 10);
    }

    /**
     * The mall app's appid for the brand comes back as the bare data string. Brand -1 has no mall
     * row, so its answer carries the no-data message.
     */
    @Test
    void theBrandsMallApp() throws Exception {
        long brand = System.nanoTime();
        STAND_IN.save("WxPublicServiceFeign.getMallBySysBrandId", Map.of("sysBrandId", brand, "appid", "wx-mall"));
        assertThat(getJson("/memberWxStoreInterfce/getMallBySysBrandId", "sysBrandId", String.valueOf(brand)).getString("data"))
                .isEqualTo("wx-mall");
        assertThat(getJson("/memberWxStoreInterfce/getMallBySysBrandId", "sysBrandId", "-1").getString("message"))
                .isEqualTo("没有查到该品牌的微商城数据");
    }

    /** Opening a card from the applet follows the app, opens the card and answers the card's phone. */
    @Test
    void aCardIsOpenedFromTheApplet() throws Exception {
        String openId = "op" + System.nanoTime();
        // Card status 0 is a follower without a card, so the flow goes on to open one.
        STAND_IN.save("MiniProgramFocusOnService", Map.of("openId", openId, "cardStatus", 0));
        // The card opened for this openId carries the phone the answer must return.
        STAND_IN.save("MiniProgramOpenCardService", Map.of("openId", openId, "memberCode", "M" + openId, "phone", "13900000002", "operateType", 1));
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", "M" + openId, "levelId", 3));
        // The request is a JSON body, not form parameters, and its data is only the card's phone.
        assertThat(call(post("/memberWxStoreInterfce/openCardMenbr").contentType("application/json").content(JSONObject.toJSONString(
                Map.of("openId", openId, "appId", "wx0000000000000000", "phone", "13900000002")))).getString("data")).isEqualTo("13900000002");
    }

    /** A brand club's card is opened for the signed-in member once; the session then keeps the club member. */
    @Test
    void aClubCardIsOpenedOnceForTheSession() throws Exception {
        long club = System.nanoTime();
        String child = "MC" + club;
        // Registering MEMBER_CODE in the club brand gives the child member code.
        STAND_IN.save("MemberChannelRegistrationFeign", Map.of("masterMemberCode", MEMBER_CODE, "sysBrandId", club, "memberCode", child));
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", child, "levelId", 1));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", child, "brandId", club, "phone", "13800000001"));
        // asSeededMember supplies the signed-in session. The clubBrandId header names the club,
        // and the same builder is reused for both calls.
        MockHttpServletRequestBuilder open = asSeededMember(post("/memberWxStoreInterfce/openCardMenbrClub")).header("clubBrandId", String.valueOf(club));

        JSONObject opened = call(open).getJSONObject("data");
        assertThat(opened.getString("memberCode")).isEqualTo(child);
        assertThat(opened.getBoolean("openCard")).isTrue();
        // The session's own key still holds MEMBER_CODE, so opening a club card does not replace
        // the signed-in member.
        assertThat(redis.stringGetStringByKey(open.buildRequest(new MockServletContext()).getHeader("quatatecSessionId") + "memberCode")).isEqualTo(MEMBER_CODE);
        // With the registration removed, the second call can still only get the child from what
        // the session kept, so the card is not opened again.
        STAND_IN.remove("MemberChannelRegistrationFeign", Map.of("memberCode", child));
        assertThat(call(open).getJSONObject("data").getString("memberCode")).isEqualTo(child);

        // On another session that knows the club's member, the member is tied to that club session, which a member job reads back.
        String back = "club-" + club;
        // Another session whose member is MEMBER_CODE.
        redis.stringSetString(back + "memberCode", MEMBER_CODE);
        // The club key for that session is the MD5 of session id plus club id, followed by
        // "memberCode", and it already holds the child.
        redis.stringSetString(MD5Util.md5(back + club) + "memberCode", child);
        call(post("/memberWxStoreInterfce/openCardMenbrClub").header("quatatecSessionId", back).header("clubBrandId", String.valueOf(club)));
        // Clearing the session cache for the child member empties that club key. This shows the
        // call above tied the child to that club session.
        getJson("/user/clearSessionCache", "memberCode", child);
        assertThat(redis.stringGetStringByKey(MD5Util.md5(back + club) + "memberCode")).isNull();
        // Without the clubBrandId header the request is refused with its own message.
        assertThat(call(asSeededMember(post("/memberWxStoreInterfce/openCardMenbrClub"))).getString("message")).isEqualTo("clubBrandId不能为空");
    }

    /** A club card opened from a shared link is registered with the link's store and its guide, each in its own field. */
    @Test
    void aClubCardFromASharedLinkKeepsItsStoreAndGuide() throws Exception {
        long club = System.nanoTime();
        // The trace id is kept one above the club id so that the two don't coincide.
        long traceId = club + 1;
        String child = "MT" + club;
        // The trace value is a JSON string holding the shared link's store 5001 and guide 61.
        STAND_IN.save("CoreTraceFeign", Map.of("traceId", traceId, "brandId", club, "traceValue", "{\"storeId\":5001,\"guideId\":61}"));
        STAND_IN.save("MemberChannelRegistrationFeign", Map.of("masterMemberCode", MEMBER_CODE, "sysBrandId", club, "memberCode", child));
        STAND_IN.save("MemberCardProgramApiService.queryMemberCardInfo", Map.of("memberCode", child, "levelId", 1));
        STAND_IN.save("MemberInfoApiService", Map.of("memberCode", child, "brandId", club, "phone", "13800000001"));

        call(asSeededMember(post("/memberWxStoreInterfce/openCardMenbrClub")).header("clubBrandId", String.valueOf(club)).param("traceId", String.valueOf(traceId)));
        // The registration call is read back under the unifiedRegister calls key for this club.
        // The store must go to sysStoreId and the guide to sysGuideId.
        assertThat(STAND_IN.find("MemberChannelRegistrationFeign.unifiedRegister:calls", Map.of("sysBrandId", club))).singleElement()
                .satisfies(asked -> assertThat(asked).containsEntry("sysStoreId", 5001).containsEntry("sysGuideId", 61));
    }

    /** The applet's coupon list asks for the applet's own coupons (source 1) and needs the coupon state; a coupon is locked, unlocked and used. */
    @Test
    void theMembersAppletCouponsAreListed() throws Exception {
        String member = "MQ" + System.nanoTime();
        // Two coupons in the same status differ only in source; only source 1 belongs to the
        // applet.
        STAND_IN.save("CouponQueryServiceFeign.getCouponListByMemeberCode", Map.of("memberCode", member, "couponStatus", 1, "querySource", 1, "couponCode", "A-" + member,
                "couponName", "10 off"));
        STAND_IN.save("CouponQueryServiceFeign.getCouponListByMemeberCode", Map.of("memberCode", member, "couponStatus", 1, "querySource", 2, "couponCode", "B-" + member));

        JSONObject page = call(post("/memberWxStoreInterfce/getCouponListByCondition").param("memberCode", member).param("couponStatus", "1")
                .param("pageNumber", "1").param("pageSize", "10")).getJSONObject("data");
        // The list holds exactly one coupon, the source 1 one.
        assertThat(page.getJSONArray("list")).singleElement().satisfies(c -> assertThat(((JSONObject) c).getString("couponCode")).isEqualTo("A-" + member));
        assertThat(page.getJSONArray("list").getJSONObject(0).getString("couponName")).isEqualTo("10 off");
        // Without couponStatus the list is refused with the missing-type message.
        assertThat(call(post("/memberWxStoreInterfce/getCouponListByCondition").param("memberCode", member).param("pageNumber", "1")
                .param("pageSize", "10")).getString("message")).isEqualTo("劵类型未输入");
        // onlineUse without a couponCode is refused before anything is forwarded.
        assertThat(call(post("/memberWxStoreInterfce/onlineUse")).getString("message")).isEqualTo("未输入劵 code");
        for (String step : new String[] {"lock", "unlock", "onlineUse"}) {
            call(post("/memberWxStoreInterfce/" + step).param("couponCode", "A-" + member));
            // Each step is read back under its own calls key. anySatisfy is used because other
            // calls may be recorded under the same key.
            assertThat(STAND_IN.find("CouponServiceFeign." + step + ":calls", Map.of())).anySatisfy(sent -> assertThat(sent).containsEntry("couponCode", "A-" + member));
        }
    }

    /** The applet goes on to the brand's jump mini-program at its entry page. */
    @Test
    void theAppletIsSentOnToTheJumpProgramsEntry() throws Exception {
        String appId = "wx" + System.nanoTime();
        // The applet's appId maps to the jump program's appid.
        STAND_IN.save("WxMiniprgmServiceFeign", Map.of("appId", appId, "appid", appId + "-mall"));
        JSONObject jump = call(post("/memberWxStoreInterfce/refreshtoInterface").param("appId", appId)).getJSONObject("data");
        assertThat(jump.getString("appId")).isEqualTo(appId + "-mall");
        // The entry page is a fixed path, the same for every app.
        assertThat(jump.getString("url")).isEqualTo("/pages/entry/main");
    }

    /** An electronic card is opened only for a follower of the brand's account (one with a union id). */
    @Test
    void anElectronicCardIsOpenedForAFollower() throws Exception {
        String unionId = "un" + System.nanoTime();
        STAND_IN.save("MemberElectCardOpenCardApiService", Map.of("wxUnionId", unionId, "cardStatus", "opened"));
        // With a union id the card opening answers with the stored card status.
        assertThat(call(post("/memberWxStoreInterfce/electronicMembershipCardOpenCard").param("wxUnionId", unionId).param("cardId", "card-1"))
                .getJSONObject("data").getString("cardStatus")).isEqualTo("opened");
        // Without wxUnionId the answer is a message, of which only the start is checked.
        assertThat(call(post("/memberWxStoreInterfce/electronicMembershipCardOpenCard").param("cardId", "card-1")).getString("message"))
                .startsWith("为了给您提供更好的产品服务");
    }

    /** The store's back office looks up stores, staff, levels, the brand's store category and the app's token by id. */
    @Test
    void theBackOfficesLookUpsById() throws Exception {
        long id = System.nanoTime();
        // One id serves as store, staff, level, brand and app suffix, and the lookups below are
        // each found by it.
        STAND_IN.save("StoreServiceRpc", Map.of("sysStoreId", id, "sysCompanyId", id, "sysBrandId", id, "storeName", "一号店"));
        STAND_IN.save("StaffServiceRpc", Map.of("sysStaffId", id, "sysCompanyId", id, "sysStoreId", id, "staffName", "小王"));
        STAND_IN.save("MemberLevelApiService", Map.of("mbrLevelId", id, "levelName", "金卡"));
        STAND_IN.save("SysMerchantServiceRpc", Map.of("sysBrandId", id, "companyStoreCategory", 2));
        STAND_IN.save("WxPublicServiceFeign", Map.of("appId", "wx" + id, "sysBrandId", id, "accessToken", "token-" + id));
        String key = String.valueOf(id);

        assertThat(call(post("/memberWxStoreInterfce/getStoreById").param("sysStoreId", key)).getJSONObject("data").getString("storeName")).isEqualTo("一号店");
        assertThat(call(post("/memberWxStoreInterfce/getStaffById").param("sysStaffId", key)).getJSONObject("data").getString("staffName")).isEqualTo("小王");
        assertThat(call(post("/memberWxStoreInterfce/queryLevelModel").param("mbrLevelId", key)).getJSONObject("data").getString("levelName")).isEqualTo("金卡");
        assertThat(call(post("/memberWxStoreInterfce/queryLevelModel")).getString("message")).isEqualTo("请输入等级id");
        // The store category comes back as a bare number in data.
        assertThat(call(post("/memberWxStoreInterfce/getCompanyStoreCategory").param("brandId", key)).getLong("data")).isEqualTo(2);
        // Card C10001 belongs to MEMBER_CODE, both saved by JobTestBase.
        assertThat(call(post("/memberWxStoreInterfce/getMemberInfoByCardNo").param("cardNo", "C10001")).getJSONObject("data").getString("memberCode"))
                .isEqualTo(MEMBER_CODE);
        // obtainToken answers with the app's access token as a bare string.
        assertThat(call(post("/memberWxStoreInterfce/obtainToken").param("appId", "wx" + id)).getString("data")).isEqualTo("token-" + id);
    }

    /** The activities offered to a member are those of the kind asked for; the kind is required. */
    @Test
    void activitiesOfferedToTheMember() throws Exception {
        long activity = System.nanoTime();
        STAND_IN.save("ActivityManualServiceRpc", Map.of("activityType", 7, "sysBrandId", activity, "mktActivityId", activity, "activityName", "开卡礼"));
        // The type 8 activity must not appear when type 7 is asked for.
        STAND_IN.save("ActivityManualServiceRpc", Map.of("activityType", 8, "sysBrandId", activity, "mktActivityId", activity + 1, "activityName", "生日礼"));

        // Parameters prefixed "memberInfoModel." fill the nested member model of the request.
        assertThat(call(post("/memberWxStoreInterfce/getActivityByMemberInfo").param("memberInfoModel.brandId", BRAND_ID)
                .param("memberInfoModel.memberCode", MEMBER_CODE).param("activityType", "7")).getJSONArray("data").toJavaList(JSONObject.class))
                .anySatisfy(offered -> assertThat(offered.getLong("mktActivityId")).isEqualTo(activity))
                .noneSatisfy(offered -> assertThat(offered.getLong("mktActivityId")).isEqualTo(activity + 1));
        // Without activityType the request is refused.
        assertThat(call(post("/memberWxStoreInterfce/getActivityByMemberInfo").param("memberInfoModel.brandId", BRAND_ID)
                .param("memberInfoModel.memberCode", MEMBER_CODE)).getString("message")).isEqualTo("活动类别未输入");
    }

    /** A mall order is handed to the connector as it came. */
    @Test
    void aMallOrderIsPushedToTheConnector() throws Exception {
        String orderNo = "MO" + System.nanoTime();
        // The order is posted as a JSON body and must be found under ConnectorServiceFeign with
        // its fields unchanged.
        postJson("/memberWxStoreInterfce/pushOrderToConnector", Map.of("orderNo", orderNo, "memberCode", MEMBER_CODE));
        assertThat(STAND_IN.find("ConnectorServiceFeign", Map.of("orderNo", orderNo)))
                .anySatisfy(order -> assertThat(order).containsEntry("orderNo", orderNo).containsEntry("memberCode", MEMBER_CODE));
    }

    /**
     * Changes points for MEMBER_CODE. type is the change type (1 deducts, 2 gives back) and points
     * is the amount.
     */
    private JSONObject change(String type, String points) throws Exception {
        return call(post("/memberWxStoreInterfce/integralChangeOperate").param("memberCode", MEMBER_CODE).param("changeType", type)
                .param("changeIntegral", points));
    }

    /**
     * Always a deduction (changeType 1) of points and balance together for the given member.
     */
    private JSONObject deduct(String member, String points, String balance) throws Exception {
        return call(post("/memberWxStoreInterfce/updateMemberBalanceAndIntegral").param("memberCode", member).param("changeType", "1")
                .param("changeIntegral", points).param("balance", balance));
    }
}
