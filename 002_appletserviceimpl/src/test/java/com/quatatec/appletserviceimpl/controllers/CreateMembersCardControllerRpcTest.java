/*
 * Walks one WeChat membership card through the membersCard endpoints: it is created, its
 * registration info and content updated, activated for code C10001, given points, and given a QR
 * code and an opening URL. Images are first uploaded with QiNiuUtil, and the WxParseUrlFeign
 * records show each Qiniu URL turned into a WeChat URL serving the same bytes. Later calls reuse
 * the card id the create call answers, so they must run in this order.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.util.Map;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.quatatec.appletserviceimpl.JobTestBase;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import org.junit.jupiter.api.Test;

class CreateMembersCardControllerRpcTest extends JobTestBase {

    /**
     * A brand's WeChat membership card is created with its form and its Qiniu images put to WeChat, updated, activated for a
     * member, given points, a QR code and an opening link.
     */
    @Test
    void brandsWeChatCardIsCreatedAndUsed() throws Exception {
        // The Qiniu URL returned here is what logo_url holds and what the WxParseUrlFeign record
        // is looked up by.
        String logo = QiNiuUtil.upload(new ByteArrayInputStream("logo".getBytes()), "logo" + System.nanoTime());
        String background = QiNiuUtil.upload(new ByteArrayInputStream("background".getBytes()), "bg" + System.nanoTime());
        String cardId = postJson("/membersCard/createMembersCard", Map.of("sysBrandId", 1001, "card", Map.of("card_type", "MEMBER_CARD",
                "member_card", Map.of("background_pic_url", background, "base_info", Map.of("logo_url", logo, "title", "Lin card"))))).getString("data");
        // The created card's id is expected to begin with p.
        assertThat(cardId).startsWith("p");
        String wxLogo = standInRecords("WxParseUrlFeign", "url", logo).get(0).get("wxUrl").toString();
        assertThat(wxLogo).contains("/weixin/mmbiz/");
        // Downloading the WeChat URL gives back the uploaded bytes, so the image itself was passed
        // on, not just its link.
        assertThat(HttpUtil.downloadBytes(wxLogo)).isEqualTo("logo".getBytes());
        assertThat(postForm("/membersCard/updateMemberRegInfo", "cardId", cardId, "sysBrandId", BRAND_ID).getString("data")).isEqualTo(cardId);
        assertThat(postJson("/membersCard/updateMembersCard", Map.of("sysBrandId", 1001, "card_id", cardId,
                "member_card", Map.of("base_info", Map.of("title", "Lin gold card")))).getInteger("code")).isZero();
        assertThat(postJson("/membersCard/interfaceActivate", Map.of("sysBrandId", 1001, "card_id", cardId, "code", "C10001")).getInteger("code")).isZero();
        // An unknown card id is answered with WeChat's error text, errcode 40073 and invalid
        // card_id, inside data.
        assertThat(postJson("/membersCard/interfaceActivate", Map.of("sysBrandId", 1001, "card_id", "unknown", "code", "C10001")).getString("data"))
                .contains("errcode=40073", "invalid card_id");
        assertThat(postJson("/membersCard/updateMemberIntegral", Map.of("sysBrandId", 1001, "card_id", cardId, "code", "C10001", "add_bonus", 10))
                .getInteger("code")).isZero();
        assertThat(postJson("/membersCard/generateQrCode", Map.of("sysBrandId", 1001, "action_name", "QR_MULTIPLE",
                "action_info", Map.of("card", Map.of("card_id", cardId)))).getString("data")).contains("/weixin/cgi-bin/showqrcode?ticket=");
        // The data is a JSON string whose url ends with the card id and with outStr as outer_str.
        String url = postForm("/membersCard/createMemberCardUrl", "sysCompanyId", COMPANY_ID, "sysBrandId", BRAND_ID, "cardId", cardId, "outStr", "applet")
                .getString("data");
        assertThat(JSON.parseObject(url).getString("url")).endsWith("card_id=" + cardId + "&outer_str=applet");
    }
}
