package com.quatatec.appletserviceimpl.utils;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The QiNiu storage account: keys, bucket and the domain that serves its files.
 */
@Data
@Component
@ConfigurationProperties(prefix = "qiniu")
public class QiNiuConfig {
    private String accessKey;
    private String secretKey;
    private String bucketNm;
    private String domain;
}
