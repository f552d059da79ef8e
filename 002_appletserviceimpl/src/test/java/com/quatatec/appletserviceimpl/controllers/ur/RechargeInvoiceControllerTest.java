/*
 * Applies for an invoice on a recharge trade and reads its preview. Each step is answered from the
 * record saved under the matching feign method and the trade number unique to this run.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class RechargeInvoiceControllerTest extends JobTestBase {

    /** An invoice is applied for a recharge, and its preview read back. */
    @Test
    void invoiceIsAppliedAndPreviewed() throws Exception {
        String tradeNo = "T" + System.nanoTime();
        STAND_IN.save("RechargeInvoiceServiceFeign.invoiceApply", Map.of("bizTradeNo", tradeNo, "title", "Lin Ltd", "applyNo", "A" + tradeNo));
        STAND_IN.save("RechargeInvoiceServiceFeign.queryApply", Map.of("bizTradeNo", tradeNo, "amount", 50));
        // The apply answer carries the applyNo saved for this trade number, which is A followed by
        // the trade number.
        assertThat(postJson("/ur/rechargeInvoice/invoiceApply", Map.of("bizTradeNo", tradeNo, "title", "Lin Ltd")).getJSONObject("data"))
                .containsEntry("applyNo", "A" + tradeNo);
        assertThat(postJson("/ur/rechargeInvoice/queryApply", Map.of("bizTradeNo", tradeNo)).getJSONObject("data")).containsEntry("amount", 50);
    }
}
