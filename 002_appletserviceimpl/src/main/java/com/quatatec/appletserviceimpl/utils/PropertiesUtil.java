package com.quatatec.appletserviceimpl.utils;

import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * Reads a setting from application.yml where no Spring injection is at hand.
 */
public class PropertiesUtil {

    private static final Properties PROPERTIES = load();

    private static final PropertyPlaceholderHelper PLACEHOLDERS = new PropertyPlaceholderHelper("${", "}", ":", true);

    private static Properties load() {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        factory.setResources(new ClassPathResource("application.yml"));
        return factory.getObject();
    }

    /** A system property of that name comes first, as in Spring; ${...} in the value are resolved the same way. */
    public static String getProperty(String key) {
        String value = System.getProperty(key, PROPERTIES.getProperty(key));
        return value == null ? null : PLACEHOLDERS.replacePlaceholders(value, PropertiesUtil::getProperty);
    }
}
