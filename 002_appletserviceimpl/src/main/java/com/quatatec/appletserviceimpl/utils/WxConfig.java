/*
 * Binds base and service URLs, merchant id, key, money code and test brand under the wxconfig
 * prefix. Lombok's @Data supplies the accessors, and refresh scope rebuilds the bean when
 * configuration is refreshed.
 */
package com.quatatec.appletserviceimpl.utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
@Data
@ConfigurationProperties(prefix = "wxconfig")

public class WxConfig {

    private String baseUrl;
    //商户号
    private String mchId;
    //商户微信支付秘钥
    private String key;

    private String serviceUrl;

    private Integer moneyCode;

    private String testBrand;

}
