package com.quatatec.appletserviceimpl.utils;

import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.ClassPathResource;

/**
 * Reads a setting from application.yml where no Spring injection is at hand.
 */
public class PropertiesUtil {

    private static final Properties PROPERTIES = load();

    private static Properties load() {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        factory.setResources(new ClassPathResource("application.yml"));
        return factory.getObject();
    }

    public static String getProperty(String key) {
        return PROPERTIES.getProperty(key);
    }
}
