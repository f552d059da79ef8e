// Stand-in server for the maker's other services and the outside hosts that the applet service calls.
package stubs.platform;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/** Listens on localhost:8090; its settings are platform.yml, so it can share a JVM with the application. */
@SpringBootApplication(exclude = {SecurityAutoConfiguration.class})
public class PlatformApplication {

    public static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(PlatformApplication.class)
                .properties("spring.config.name=platform").run(args);
    }

    public static void main(String[] args) {
        start(args);
    }
}
