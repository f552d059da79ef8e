package com.quatatec.appletserviceimpl.utils;

import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * Reads a setting where no Spring injection is at hand: as the running application resolves it
 * (command line, environment, system properties, application.yml), from the moment its context is
 * set up (context.initializer.classes in application.yml); before that, from application.yml.
 */
public class PropertiesUtil implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    private static final Properties PROPERTIES = load();

    private static final PropertyPlaceholderHelper PLACEHOLDERS = new PropertyPlaceholderHelper("${", "}", ":", true);

    private static volatile Environment environment;

    private static Properties load() {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        factory.setResources(new ClassPathResource("application.yml"));
        return factory.getObject();
    }

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        environment = context.getEnvironment();
    }

    /** Before the application has its settings, a system property of that name comes first, as in Spring; ${...} in the value are resolved the same way. */
    public static String getProperty(String key) {
        if (environment != null) {
            return environment.getProperty(key);
        }
        String value = System.getProperty(key, PROPERTIES.getProperty(key));
        return value == null ? null : PLACEHOLDERS.replacePlaceholders(value, PropertiesUtil::getProperty);
    }
}
