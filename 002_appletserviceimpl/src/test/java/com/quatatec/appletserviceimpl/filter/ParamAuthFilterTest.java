package com.quatatec.appletserviceimpl.filter;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.DigestUtils;

/**
 * Exercises the signature check on /receiveSocketSendRpc/receiveSocketSend, through
 * TestRestTemplate against the running server or through MockMvc. Each request carries an
 * authorizationSign header, which is the MD5 hex of the body's fields joined with
 * paramauth.secretKey. The second test also counts the page views recorded under
 * ContentServiceRpc.
 */
class ParamAuthFilterTest extends JobTestBase {

    /**
     * Its fields, memberCode and then page, are the ones the signature strings below are built
     * from, so the body and those strings must change together.
     */
    private static final String BODY = "{\"memberCode\":\"M0\",\"page\":\"home\"}";

    @Autowired
    private TestRestTemplate rest;

    @Value("${paramauth.secretKey}")
    private String secretKey;

    private ResponseEntity<String> post(String sign) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("authorizationSign", sign);
        return rest.postForEntity("/receiveSocketSendRpc/receiveSocketSend", new HttpEntity<>(BODY, headers), String.class);
    }

    @Test
    void refusesAWrongSignatureAndPassesTheRightOneWithItsBodyIntact() throws Exception {
        // Thirty-two hex digits, the length of an MD5 hex digest, but not the digest of this body
        // and key.
        ResponseEntity<String> refused = post("0123456789abcdef0123456789abcdef");
        assertThat(refused.getStatusCodeValue()).isEqualTo(500);
        assertThat(refused.getBody()).contains("网络繁忙");
        // Adding an authorizationSignPass header whose value is its own name still gives 500, so
        // that header alone does not get a wrong signature through.
        assertThat(mvc.perform(MockMvcRequestBuilders.post("/receiveSocketSendRpc/receiveSocketSend").contentType(MediaType.APPLICATION_JSON).content(BODY)
                .header("authorizationSign", "0123456789abcdef0123456789abcdef").header("authorizationSignPass", "authorizationSignPass"))
                .andReturn().getResponse().getStatus()).isEqualTo(500);

        // Example: for the body above this is memberCode=M0&page=home&kSign= followed by the key,
        // and its MD5 in lowercase hex is the accepted header.
        String signed = "memberCode=M0&page=home&kSign=" + secretKey;
        ResponseEntity<String> passed = post(DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)));
        // 200: the filter let it through and the controller could still read the JSON body.
        assertThat(passed.getStatusCodeValue()).isEqualTo(200);
    }

    /** A signed page of a member's session counts one view per member and page, from the trace the request or member has. */
    @Test
    void aSignedPageOfASessionCountsOneViewWithItsSource() throws Exception {
        String page = "pages/home-" + System.nanoTime();
        long traceId = System.nanoTime();
        STAND_IN.save("CoreTraceFeign", Map.of("sysCompanyId", COMPANY_ID, "unionId", "unionid-" + MEMBER_CODE, "traceId", traceId + 1,
                "traceValue", "{\"sourceId\":\"member-trace\"}"));
        STAND_IN.save("CoreTraceFeign.selectByTraceId", Map.of("sysCompanyId", 0, "traceId", traceId, "traceValue", "{\"sourceId\":\"poster\"}"));
        // Only the body is signed, so one signature serves all three requests while their page and
        // sourceid headers differ.
        String sign = DigestUtils.md5DigestAsHex(("memberCode=M0&page=home&kSign=" + secretKey).getBytes(StandardCharsets.UTF_8));
        // Two views of the same page with an empty sourceid, then one view of a sub-page whose
        // sourceid is traceId.
        for (String[] view : new String[][] {{page, ""}, {page, ""}, {page + "/poster", String.valueOf(traceId)}}) {
            mvc.perform(asSeededMember(MockMvcRequestBuilders.post("/receiveSocketSendRpc/receiveSocketSend")).contentType(MediaType.APPLICATION_JSON)
                    .content(BODY).header("authorizationSign", sign).header("page", view[0]).header("sourceid", view[1]));
        }

        // Expected: the repeated page counts once and takes member-trace from the member's trace
        // record, while the poster page takes poster from the trace looked up by its id.
        assertThat(STAND_IN.find("ContentServiceRpc", Map.of("memberCode", MEMBER_CODE)))
                .filteredOn(pv -> String.valueOf(pv.get("page")).startsWith(page))
                .extracting(pv -> pv.get("page") + " " + pv.get("sourceid"))
                .containsExactly(page + " member-trace", page + "/poster poster");
    }
}
