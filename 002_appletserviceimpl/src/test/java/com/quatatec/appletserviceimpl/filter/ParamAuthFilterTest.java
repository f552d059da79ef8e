package com.quatatec.appletserviceimpl.filter;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ParamAuthFilterTest {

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
    void refusesAWrongSignatureAndPassesTheRightOneWithItsBodyIntact() {
        ResponseEntity<String> refused = post("0123456789abcdef0123456789abcdef");
        assertThat(refused.getStatusCodeValue()).isEqualTo(500);
        assertThat(refused.getBody()).contains("网络繁忙");

        String signed = "memberCode=M0&page=home&kSign=" + secretKey;
        ResponseEntity<String> passed = post(DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)));
        // 200: the filter let it through and the controller could still read the JSON body.
        assertThat(passed.getStatusCodeValue()).isEqualTo(200);
    }
}
