/*
 * Registers a ServerEndpointExporter bean so classes annotated with @ServerEndpoint, such as the
 * websocket endpoint here, are published to the container.
 */
package com.quatatec.appletserviceimpl.system;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }
}
