/*
 * Exercises the /vgUser endpoints that tie a group member's session to a member code in each brand
 * club, and checks both their answers and the Redis state they leave. A club's own session key is
 * the MD5 of the session id followed by the club id. The club member code is stored at that key
 * plus "memberCode", and the session's "masterCard" hash keeps the club card as JSON under the
 * same key. Calls to ContentServiceRpc.joinClub are counted through standInRecords. Effects that
 * land after the answer are polled for with waitUntil.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.MQ.NewYearConsumer;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The group member joins the brand clubs of their company. */
class VGLoginControllerTest extends JobTestBase {

    /**
     * Builds the request once against a fresh MockServletContext to read its quatatecSessionId
     * header. This lets the test derive the Redis keys the controller will write before the call
     * is made.
     */
    private static String session(MockHttpServletRequestBuilder request) {
        return request.buildRequest(new MockServletContext()).getHeader("quatatecSessionId");
    }

    @Test
    void theGroupMemberJoinsAClubOnceAndThenIsThatClubsMember() throws Exception {
        // Club ids start at 2000 and vary with the clock by less than a million. For example, a
        // nanoTime ending in 123456 gives 125456.
        long club = 2000 + System.nanoTime() % 1_000_000;
        String child = "VG" + club;
        // The registration links MEMBER_CODE to the child code in this club. Its
        // channelUniqueMemberCode is the MD5 of the master code followed by the club id.
        standIn("MemberChannelRegistrationFeign", "masterMemberCode", MEMBER_CODE, "sysBrandId", club, "sysCompanyId", 101,
                "channelUniqueMemberCode", MD5Util.md5(MEMBER_CODE + club), "memberCode", child);
        standIn("MemberInfoApiService", "memberCode", child, "brandId", club, "phone", "13800000001", "offlineBrandCode", "CLUB-" + club);
        standIn("MemberCardProgramApiService", "memberCode", child, "levelId", 3001);

        // The club comes from the clubBrandId header. Without that header the call is refused, as
        // the last assertion of this test shows.
        MockHttpServletRequestBuilder join = asSeededMember(post("/vgUser/getMbrAndOpenCard")).header("clubBrandId", String.valueOf(club));
        String session = session(join);
        JSONObject joined = call(join).getJSONObject("data");
        assertThat(joined.getString("memberCode")).isEqualTo(child);
        assertThat(joined.getString("brandName")).isEqualTo("CLUB-" + club);
        // The club session key hashes the session id with the club id appended. For example,
        // session "s" and club 2005 hash the string "s2005".
        String childSession = MD5Util.md5(session + club);
        assertThat(redis.stringGetStringByKey(childSession + "memberCode")).isEqualTo(child);
        assertThat(JSON.parseObject((String) redis.hashGet(session + "masterCard", childSession)).getString("memberCode")).isEqualTo(child);
        // The first join records exactly one joinClub call for the child.
        assertThat(standInRecords("ContentServiceRpc.joinClub:calls", "memberCode", child)).hasSize(1);

        // Joined once, the club's member comes from the session without registering again.
        JSONObject again = call(post("/vgUser/getMbrAndOpenCard").header("quatatecSessionId", session).header("clubBrandId", String.valueOf(club)));
        // The second call carries the same session header without asSeededMember, and the child is
        // still found from the session.
        assertThat(again.getJSONObject("data").getString("memberCode")).isEqualTo(child);
        // The joinClub count stays at one, so no second registration took place.
        assertThat(standInRecords("ContentServiceRpc.joinClub:calls", "memberCode", child)).hasSize(1);
        // The session's own memberCode key still holds the master code; only the club key holds
        // the child.
        assertThat(redis.stringGetStringByKey(session + "memberCode")).isEqualTo(MEMBER_CODE);

        // On another session that knows the club's member, the member is tied to that club session, which a member job reads back.
        MockHttpServletRequestBuilder back = asSeededMember(post("/vgUser/getMbrAndOpenCard")).header("clubBrandId", String.valueOf(club));
        // This is a fresh session whose club key is written into Redis before the call, and the
        // call answers the child from it.
        String backChild = MD5Util.md5(session(back) + club);
        redis.stringSetString(backChild + "memberCode", child);
        assertThat(call(back).getJSONObject("data").getString("memberCode")).isEqualTo(child);
        // Clearing the session cache by the child's member code removes the club key written
        // above.
        getJson("/user/clearSessionCache", "memberCode", child);
        assertThat(redis.stringGetStringByKey(backChild + "memberCode")).isNull();

        assertThat(call(asSeededMember(post("/vgUser/getMbrAndOpenCard"))).getString("message")).isEqualTo("clubBrandId不能为空");
    }

    /** A member who comes through a club's shared link is joined to that club with the link's store and guide. */
    @Test
    void aMemberFromAClubsLinkIsJoinedToItWithTheLinksGuide() throws Exception {
        // Club ids here start at 3000, apart from the first test's range.
        long club = 3000 + System.nanoTime() % 1_000_000;
        long traceId = System.nanoTime();
        String child = "VGA" + club;
        // The trace's traceValue carries store 5001 and guide 61 as JSON, the same store and guide
        // the registration record below is saved with.
        standIn("CoreTraceFeign", "traceId", traceId, "sysCompanyId", 101, "brandId", club, "unionId", "none", "traceValue", "{\"storeId\":5001,\"guideId\":61}");
        standIn("MemberChannelRegistrationFeign", "masterMemberCode", MEMBER_CODE, "sysBrandId", club, "sysStoreId", 5001, "sysGuideId", 61,
                "memberCode", child);

        MockHttpServletRequestBuilder request = asSeededMember(post("/vgUser/autoJoinClub")).param("traceId", String.valueOf(traceId));
        // The session id is also sent as a request parameter, copied from the builder's own
        // header.
        request.param("quatatecSessionId", session(request));
        assertThat(call(request).getInteger("code")).isZero();
        // Polls for up to 10 for the single joinClub call for the child, because it may be
        // recorded after the answer returns.
        waitUntil(10, () -> standInRecords("ContentServiceRpc.joinClub:calls", "memberCode", child).size() == 1);
    }

    /** The clubs of the company, other than the current brand, are kept in the session with the member's card in each. */
    @Test
    void theSessionKnowsTheMembersCardInEachClubOfTheCompany() throws Exception {
        // Company 102 is used here, so the brands seeded for company 101 are not involved.
        long company = 102;
        long brand = 4000 + System.nanoTime() % 1_000_000;
        // The current brand is marked masterCard true. Brand + 1 is a club of the same company,
        // and the member's card is saved only there.
        standIn("BrandServiceRpc", "sysBrandId", brand, "sysCompanyId", company, "masterCard", true);
        standIn("BrandServiceRpc", "sysBrandId", brand + 1, "sysCompanyId", company, "masterCard", false);
        standIn("MemberInfoApiService", "memberCode", "VGI" + brand, "brandId", brand + 1, "phone", "13800000001");

        // The session is written straight into Redis: its memberCode, and the phone under "Phone:"
        // plus the member code.
        String session = "vg-init-" + brand;
        redis.stringSetString(session + "memberCode", MEMBER_CODE);
        redis.stringSetString("Phone:" + MEMBER_CODE, "13800000001");
        // initChild takes the company and the current brand from headers, so only brand + 1 is
        // expected in the masterCard hash.
        call(post("/vgUser/initChild").header("quatatecSessionId", session).header("sysCompanyId", String.valueOf(company))
                .header("sysBrandId", String.valueOf(brand)));
        // The hash entry may appear after the answer, so the test polls for the key MD5 of session
        // plus (brand + 1).
        waitUntil(10, () -> redis.hashGet(session + "masterCard", MD5Util.md5(session + (brand + 1))) != null);
        assertThat(JSON.parseObject((String) redis.hashGet(session + "masterCard", MD5Util.md5(session + (brand + 1)))).getString("memberCode"))
                .isEqualTo("VGI" + brand);
    }

    /**
     * The new-year invitation: the invitee is registered in the inviter's clubs, and the message sent to
     * NewYearConsumer gives each new club card the inviter's store and guide once the card exists.
     */
    @Test
    void anInviteeIsRegisteredInTheInvitersClubsAndGivenTheirGuide() throws Exception {
        // n stays below a billion, and it suffixes the invitee's code, session and card, and the
        // inviter's card.
        long n = System.nanoTime() % 1_000_000_000;
        String invitee = "NY" + n;
        String session = "ny-" + n;
        redis.stringSetString(session + "memberCode", invitee);
        // The invitee is in brand 154 with card CNY plus n.
        standIn("MemberInfoApiService", "memberCode", invitee, "brandId", 154, "cardNo", "CNY" + n, "phone", "13700000001",
                "name", "Invitee", "createDate", System.currentTimeMillis());
        // The inviter's card CINV plus n is saved in brands 154 and 155, and only the 155 record
        // carries a service store and guide.
        standIn("MemberInfoApiService.queryMemberBrandAndStaffInfo", "cardNo", "CINV" + n, "brandId", 154, "wxUnionId", "u-inv",
                "phone", "13700000009", "name", "Inviter", "firstOpenBrandCode", "B154");
        standIn("MemberInfoApiService.queryMemberBrandAndStaffInfo", "cardNo", "CINV" + n, "brandId", 155, "phone", "13700000009",
                "serviceStoreId", 5001, "serviceStoreCode", "S5001", "serviceGuideId", 61, "serviceGuideCode", "G61");
        standIn("MemberInfoApiService.queryMemberBrandAndStaffInfo", "cardNo", "CNY" + n, "brandId", 154);
        // Brand 154 belongs to company 247, with open-card guide 62 and store 5002, and staff 62
        // has code G62.
        standIn("MemberSysApiService", "brandId", 154, "sysCompanyId", 247, "openCardGuideId", 62, "openCardStoreId", 5002);
        standIn("StaffServiceRpc", "sysStaffId", 62, "sysCompanyId", 247, "staffCode", "G62");

        // Sends the inviter's cardNo with isNewUser true, and the answer data carries the
        // inviter's unionId and card number.
        JSONObject answer = call(post("/vgUser/openCard23NewYearAct").header("quatatecSessionId", session)
                .param("cardNo", "CINV" + n).param("memberCode", invitee).param("isNewUser", "true"));
        assertThat(answer.getJSONObject("data").getString("unionId")).as(answer.toJSONString()).isEqualTo("u-inv");
        assertThat(answer.getJSONObject("data").getString("cardNo")).isEqualTo("CINV" + n);
        // A year-end record for the invitee's card in brand 155 names the inviter.
        assertThat(jdbc.queryForObject("SELECT inviter_name FROM sys_year_end_act_record WHERE invitee_card_no = ? AND brand_id = 155",
                String.class, "CNY" + n)).isEqualTo("Inviter");
        // The consumer retries while the club card is not there yet, and gives it the guide once it is.
        waitUntil(15, () -> "2".equals(redis.stringGetStringByKey(NewYearConsumer.YEAR_CONST + "CNY" + n)));
        // Once the key holds "2", the invitee's card in brand 155 is saved, and the consumer's
        // later retry can find it.
        standIn("MemberInfoApiService", "memberCode", invitee + "-155", "brandId", 155, "cardNo", "CNY" + n);
        // Waits up to 15 for a record of that card carrying guide 61, then checks that it also got
        // guide code G61, as in the inviter's 155 record.
        waitUntil(15, () -> !standInRecords("MemberInfoApiService", "memberCode", invitee + "-155", "serviceGuideId", 61).isEmpty());
        assertThat(standInRecords("MemberInfoApiService", "memberCode", invitee + "-155").get(0).get("serviceGuideCode")).isEqualTo("G61");

        // Repeating the same invitation is refused with a message.
        JSONObject twice = call(post("/vgUser/openCard23NewYearAct").header("quatatecSessionId", session)
                .param("cardNo", "CINV" + n).param("memberCode", invitee).param("isNewUser", "true"));
        assertThat(twice.getString("message")).isEqualTo("该用户已经参与过自动开卡");
        // Leaving out cardNo is refused with a CardNo message.
        assertThat(call(post("/vgUser/openCard23NewYearAct").header("quatatecSessionId", session).param("memberCode", invitee)
                .param("isNewUser", "true")).getString("message")).isEqualTo("CardNo入参信息不完整");
    }
}
