/*
 * Holds a string list bound through its setter from properties under the prefix domain. Because
 * the bean is refresh-scoped, it is rebuilt with new values when the configuration is refreshed.
 */
package com.quatatec.appletserviceimpl.utils;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
@ConfigurationProperties(prefix = "domain")
public class RefreshScopeListConfig {

    private List<String> CONFIG_APPID;

    public List<String> getCONFIG_APPID() {
        return CONFIG_APPID;
    }

    public void setCONFIG_APPID(List<String> CONFIG_APPID) {
        this.CONFIG_APPID = CONFIG_APPID;
    }
}
