/*
 * Boots the whole application on a random port and requests the Swagger 2 document through
 * TestRestTemplate, which resolves the relative path against the running server and its context
 * path.
 */
package com.quatatec.appletserviceimpl;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationStartTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsAndAnswersUnderTheContextPath() {
        ResponseEntity<String> docs = rest.getForEntity("/v2/api-docs", String.class);
        assertThat(docs.getStatusCodeValue()).isEqualTo(200);
        // The body must carry the swagger 2.0 version field, so a 200 answer from some other page
        // would still fail.
        assertThat(docs.getBody()).contains("\"swagger\":\"2.0\"");
    }
}
