/*
 * Checks that a message posted to /receiveSocketSendRpc/receiveSocketSend reaches only the
 * WebSocket session whose path id equals its memberCode. Two clients connect on the server's real
 * port, and each collects its text frames in its own queue.
 */
package com.quatatec.appletserviceimpl.system;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

class WebSocketServerTest extends JobTestBase {

    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate rest;

    /**
     * Connects a javax.websocket client to /applet.api/websocket/{sid}. Every whole text message
     * the session receives is added to the returned queue, which the test polls with a timeout.
     */
    private BlockingQueue<String> open(String sid) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Endpoint client = new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                session.addMessageHandler(String.class, (MessageHandler.Whole<String>) received::add);
            }
        };
        ContainerProvider.getWebSocketContainer().connectToServer(client,
                javax.websocket.ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://localhost:" + port + "/applet.api/websocket/" + sid));
        return received;
    }

    @Test
    void aRedPacketRecordIsPushedToItsMembersWindowOnly() throws Exception {
        BlockingQueue<String> member = open("M1");
        BlockingQueue<String> other = open("M2");
        // Each connection must first receive this fixed greeting, before any pushed message.
        assertThat(member.poll(5, TimeUnit.SECONDS)).isEqualTo("连接成功");
        assertThat(other.poll(5, TimeUnit.SECONDS)).isEqualTo("连接成功");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // No authorizationSign header is sent and the response is ignored; only the frames the
        // clients receive are checked.
        rest.postForEntity("/receiveSocketSendRpc/receiveSocketSend", new HttpEntity<>("{\"memberCode\":\"M1\",\"helpAmount\":5}", headers), Void.class);

        assertThat(member.poll(5, TimeUnit.SECONDS)).contains("\"memberCode\":\"M1\"").contains("\"helpAmount\":5");
        assertThat(other.poll(1, TimeUnit.SECONDS)).isNull();
    }
}
