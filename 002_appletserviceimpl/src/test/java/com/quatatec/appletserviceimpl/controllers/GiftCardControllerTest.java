/*
 * Exercises the gift-card endpoints by saving expected answers into STAND_IN under a service or
 * service.method key, calling the endpoint, and checking the data it returns or the records left
 * behind. Member codes and brand ids come from nanoTime, so records of different tests don't mix.
 * Transfer traces are read from the CoreTraceFeign records, and cancels are checked through
 * standInRecords.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GiftCardControllerTest extends JobTestBase {

    /** The brand's cards open to buy, as pages of card views, and one card by its id. */
    @Test
    void cardsOpenToBuyAndOneById() throws Exception {
        // A unique brand keeps other tests' card definitions out of the count.
        String brand = String.valueOf(System.nanoTime());
        STAND_IN.save("GiftCardDefStandardServiceFeign", Map.of("sysCompanyId", COMPANY_ID, "sysBrandId", brand, "name", "Tea card", "sellPrice", 90, "denomination", 100));
        STAND_IN.save("GiftCardDefStandardServiceFeign", Map.of("sysCompanyId", COMPANY_ID, "sysBrandId", brand, "name", "Cake card", "sellPrice", 45, "denomination", 50));
        JSONObject page = getJson("/giftCard/serviceCardCanBuyList", "sysCompanyId", COMPANY_ID, "sysBrandId", brand, "pageNum", "1", "pageSize", "10").getJSONObject("data");
        // Both saved definitions are open to buy, so total is 2. Records keep the order in which
        // they were saved, which puts the cake card second.
        assertThat(page.getInteger("total")).isEqualTo(2);
        assertThat(page.getJSONArray("records").getJSONObject(1)).containsEntry("name", "Cake card").containsEntry("sellPrice", 45);
        // The unique brand with a 0 appended has no definitions, so with no paging parameters the
        // records come back empty.
        assertThat(getJson("/giftCard/serviceCardCanBuyList", "sysCompanyId", COMPANY_ID, "sysBrandId", brand + "0").getJSONObject("data").getJSONArray("records")).isEmpty();

        STAND_IN.save("GiftCardStandardServiceFeign.getGiftCardById", Map.of("giftCardId", brand, "name", "Tea card", "giftCardNo", "G" + brand));
        // The card is looked up by giftCardId alone.
        assertThat(getJson("/giftCard/getGiftCardById", "giftCardId", brand).getJSONObject("data")).containsEntry("giftCardNo", "G" + brand);
    }

    /** The member's cards, a card's detail, its purchase and transfer records. */
    @Test
    void membersCardsAndRecords() throws Exception {
        String member = "M" + System.nanoTime();
        // Each key names one service method, and each endpoint below is checked against the record
        // saved under its own key.
        STAND_IN.save("GiftCardStandardServiceFeign.getMyGiftCard", Map.of("memberCode", member, "name", "Tea card", "giftCardNo", "G1"));
        STAND_IN.save("GiftCardStandardServiceFeign.getGiftCardInfo", Map.of("memberCode", member, "giftCardNo", "G1", "balance", 100));
        STAND_IN.save("GiftCardStandardServiceFeign.getGiftCardPurchaseHistory", Map.of("memberCode", member, "giftCardNo", "G1", "payPrice", 90));
        STAND_IN.save("GiftCardStandardServiceFeign.getGiftCardTransferRecord", Map.of("memberCode", member, "giftCardNo", "G1", "toName", "Wu"));
        assertThat(postJson("/giftCard/getMyGiftCard", Map.of("memberCode", member)).getJSONObject("data").getJSONArray("records").getJSONObject(0))
                .containsEntry("giftCardNo", "G1");
        assertThat(postJson("/giftCard/getGiftCardInfo", Map.of("memberCode", member, "giftCardNo", "G1")).getJSONObject("data")).containsEntry("balance", 100);
        assertThat(postJson("/giftCard/getGiftCardPurchaseHistory", Map.of("memberCode", member)).getJSONObject("data").getJSONArray("records")
                .getJSONObject(0)).containsEntry("payPrice", 90);
        assertThat(postJson("/giftCard/getGiftCardTransferRecord", Map.of("memberCode", member)).getJSONObject("data").getJSONArray("records")
                .getJSONObject(0)).containsEntry("toName", "Wu");
    }

    /**
     * A card is given: the transfer and its trace for the giver, the receiver's page and receipt, a cancel (of a card another member
     * holds: none); and cards stored as a gift.
     */
    @Test
    void cardIsTransferredAndStored() throws Exception {
        long id = System.nanoTime();
        String member = "M" + id;
        STAND_IN.save("GiftCardStandardServiceFeign.transfer", Map.of("memberCode", member, "giftCardNo", "G" + id, "transferRecordId", id));
        STAND_IN.save("GiftCardStandardServiceFeign.getReceiveTransfer", Map.of("transferRecordId", id, "name", "Tea card"));
        STAND_IN.save("GiftCardStandardServiceFeign.storageGift", Map.of("memberCode", member, "gift", "STORED"));
        STAND_IN.save("GiftCardStandardServiceFeign.transfer2Storage", Map.of("memberCode", member, "storedAmount", 100));
        // sysBrandId and sysCompanyId differ (id + 1 and id), so the trace check below would catch
        // the two being swapped.
        Map<String, Object> transfer = Map.of("memberCode", member, "sysBrandId", id + 1, "sysCompanyId", id, "giftCardNo", "G" + id);
        assertThat(postJson("/giftCard/transfer", transfer).getJSONObject("data")).containsEntry("transferRecordId", id);
        postJson("/giftCard/transferSaveTraceAgain", transfer);
        // The trace is found by the member code inside its traceValue, which is a JSON string.
        Map<String, Object> trace = STAND_IN.find("CoreTraceFeign", Map.of())
                .stream().filter(t -> String.valueOf(t.get("traceValue")).contains(member)).findFirst().orElseThrow();
        // The trace names the gift-card source and the member; its brand and company come from the
        // transfer request.
        assertThat(JSON.parseObject((String) trace.get("traceValue"))).containsEntry("source_way", "appletMbrGiftCard").containsEntry("memberCode", member);
        assertThat(trace).containsEntry("brandId", id + 1).containsEntry("sysCompanyId", id);

        assertThat(postForm("/giftCard/getReceiveTransfer", "transferRecordId", String.valueOf(id)).getJSONObject("data")).containsEntry("name", "Tea card");
        // Three records: the member's card being given, the member's unpaid order, and another
        // member's card being given.
        STAND_IN.save("GiftCardStandardServiceFeign", Map.of("memberCode", member, "giftCardNo", "G" + id, "state", "GIVING"));
        STAND_IN.save("GiftCardStandardServiceFeign", Map.of("memberCode", member, "sysBrandId", id + 1, "sysCompanyId", id, "status", "UNPAID"));
        STAND_IN.save("GiftCardStandardServiceFeign", Map.of("memberCode", "O" + id, "giftCardNo", "O" + id, "state", "GIVING"));
        // Cancelling a card that another member holds must change nothing, so the member's unpaid
        // order is still there.
        postJson("/giftCard/cancelTransfer", Map.of("memberCode", member, "giftCardNo", "O" + id));
        assertThat(standInRecords("GiftCardStandardServiceFeign", "memberCode", member, "status", "UNPAID")).hasSize(1);
        // Cancelling the member's own card clears its giving state.
        postJson("/giftCard/cancelTransfer", Map.of("memberCode", member, "giftCardNo", "G" + id));
        assertThat(standInRecords("GiftCardStandardServiceFeign", "memberCode", member, "state", "GIVING")).isEmpty();
        // storageGift answers with a plain string, transfer2Storage with an object.
        assertThat(postJson("/giftCard/storageGift", Map.of("memberCode", member)).getString("data")).isEqualTo("STORED");
        assertThat(postJson("/giftCard/transfer2Storage", Map.of("memberCode", member)).getJSONObject("data")).containsEntry("storedAmount", 100);
    }
}
