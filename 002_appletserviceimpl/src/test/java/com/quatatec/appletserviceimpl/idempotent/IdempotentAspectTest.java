package com.quatatec.appletserviceimpl.idempotent;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.UUID;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IdempotentAspectTest {

    @Autowired
    private TestRestTemplate rest;

    private JSONObject openCard(String unionId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String body = "{\"appid\":\"wx1\",\"unionId\":\"" + unionId + "\"}";
        return rest.postForObject("/user/businessAfterOpenCard", new HttpEntity<>(body, headers), JSONObject.class);
    }

    @Test
    void aRepeatedOpenCardCallInsideItsWindowIsRefused() {
        String unionId = UUID.randomUUID().toString();
        assertThat(openCard(unionId).getString("message")).isNotEqualTo("操作频繁，请稍后重试");
        assertThat(openCard(unionId).getString("message")).isEqualTo("操作频繁，请稍后重试");
        // Another member's call is a different key.
        assertThat(openCard(UUID.randomUUID().toString()).getString("message")).isNotEqualTo("操作频繁，请稍后重试");
    }
}
