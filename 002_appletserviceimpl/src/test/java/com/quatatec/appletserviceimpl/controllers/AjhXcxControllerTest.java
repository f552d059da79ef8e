/*
 * Checks the order endpoints against records saved under OdersRpcService with STAND_IN: listing by
 * user and by id, cancelling, filing a rating and a repair order, and looking an order up by user
 * and state or by id. Each test takes its user or order id from System.nanoTime, so its records do
 * not mix with those of other runs.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AjhXcxControllerTest extends JobTestBase {

    /** A user's purchased products are listed, or one of them by its id; an order is cancelled. */
    @Test
    void purchasedProductsAreListed() throws Exception {
        int user = (int) (System.nanoTime() % 1_000_000_000);
        // Two records belong to user and one to user+1, so a listing for user must count two.
        STAND_IN.save("OdersRpcService", Map.of("userId", user, "id", user, "orderNo", "A" + user));
        STAND_IN.save("OdersRpcService", Map.of("userId", user, "id", user + 1, "orderNo", "B" + user));
        STAND_IN.save("OdersRpcService", Map.of("userId", user + 1, "id", user + 2, "orderNo", "C" + user));

        assertThat(getJson("/orders/purchasedProducts", "userId", String.valueOf(user)).getJSONArray("data")).hasSize(2);
        // Adding id narrows the listing to the one record with that id, here the B order.
        assertThat(getJson("/orders/purchasedProducts", "userId", String.valueOf(user), "id", String.valueOf(user + 1))
                .getJSONArray("data").getJSONObject(0).getString("orderNo")).isEqualTo("B" + user);
        // Cancelling order A removes it, so only B is left for this user.
        postJson("/orders/userCancel", Map.of("orderNo", "A" + user));
        assertThat(STAND_IN.find("OdersRpcService", Map.of("userId", user))).extracting(order -> order.get("orderNo")).containsExactly("B" + user);
    }

    /** A rating and a repair order for chosen projects reach the service. */
    @Test
    void aRatingAndARepairOrderAreFiled() throws Exception {
        long user = System.nanoTime();
        postJson("/orders/insert", Map.of("userId", user, "star", 5));
        // The two projectID parameters, 3 and 4, end up on the repair record as the single string
        // "3,4", while the order itself travels as the JSON body.
        call(post("/orders/addRepairOrder").param("projectID", "3", "4").param("id", "-1")
                .contentType(MediaType.APPLICATION_JSON).content("{\"userId\":" + user + ",\"orderNo\":\"R" + user + "\"}"));

        // Both records are found under the same user and told apart by their fields.
        assertThat(STAND_IN.find("OdersRpcService", Map.of("userId", user)))
                .anySatisfy(rating -> assertThat(rating).containsEntry("star", 5))
                .anySatisfy(repair -> assertThat(repair).containsEntry("orderNo", "R" + user).containsEntry("projectID", "3,4"));
    }

    /** After-sales and delivery orders are found by user and state; one is shown, or its review, by id. */
    @Test
    void afterSalesOrdersByStateAndById() throws Exception {
        int id = (int) (System.nanoTime() % 1_000_000_000);
        STAND_IN.save("OdersRpcService", Map.of("id", id, "userId", id, "ostatus", 2, "orderNo", "S" + id));
        // The same user and state query serves both list endpoints below, and each answers a
        // single order object.
        String[] query = {"userId", String.valueOf(id), "ostatus", "2"};

        assertThat(getJson("/orders/afterSalesOrder", query).getJSONObject("data").getString("orderNo")).isEqualTo("S" + id);
        assertThat(getJson("/orders/distributionInstall", query).getJSONObject("data").getString("orderNo")).isEqualTo("S" + id);
        // Lookups by id answer the same record for the order and for its review.
        assertThat(getJson("/orders/selectById", "id", String.valueOf(id)).getJSONObject("data").getString("orderNo")).isEqualTo("S" + id);
        assertThat(getJson("/orders/viewAudit", "id", String.valueOf(id)).getJSONObject("data").getString("orderNo")).isEqualTo("S" + id);
    }
}
