/*
 * Binds the settings under the "paramauth" prefix into a Spring bean: URI list, sign timeout,
 * secret key and the ignoreSign string.
 */
package com.quatatec.appletserviceimpl.filter;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = "paramauth")
public class ParamAuthProperties {
    private List<String> ignoreSignUri;
    private Integer signTimeout;
    private String secretKey;
    private String ignoreSign;
}
