package com.quatatec.appletserviceimpl.utils;

import com.qiniu.common.QiniuException;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads to the configured QiNiu bucket and builds the URLs of stored files.
 */
public class QiNiuUtil {

    private static final Logger log = LoggerFactory.getLogger(QiNiuUtil.class);

    /**
     * A full http(s) address is kept as it is; a stored key gets the QiNiu domain in front.
     */
    public static String httpUrlCompatible(String domain, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return domain + url;
    }

    /**
     * Stores the stream under the key and returns its URL, or null when the upload fails.
     */
    public static String upload(InputStream is, String key) {
        QiNiuConfig config = SpringContextUtil.getBean(QiNiuConfig.class);
        try {
            uploadManager().put(is.readAllBytes(), key, token(config, config.getBucketNm()));
            return config.getDomain() + key;
        } catch (IOException e) {
            log.error("QiNiuUtil#upload key:{} failed", key, e);
            return null;
        }
    }

    /**
     * Stores the file under its name, in the given bucket or the configured one when it is null,
     * and returns its URL, or null when the upload fails.
     */
    public static String upload(String bucketNm, File file) {
        QiNiuConfig config = SpringContextUtil.getBean(QiNiuConfig.class);
        String bucket = bucketNm == null ? config.getBucketNm() : bucketNm;
        try {
            uploadManager().put(file, file.getName(), token(config, bucket));
            return config.getDomain() + file.getName();
        } catch (QiniuException e) {
            log.error("QiNiuUtil#upload file:{} failed", file, e);
            return null;
        }
    }

    private static String token(QiNiuConfig config, String bucket) {
        return Auth.create(config.getAccessKey(), config.getSecretKey()).uploadToken(bucket);
    }

    /** Uploads go to the host of the outside.qiniuUp setting, by https if the setting says so. */
    private static UploadManager uploadManager() {
        String upHost = PropertiesUtil.getProperty("outside.qiniuUp");
        String host = upHost.substring(upHost.indexOf("://") + 3);
        Configuration configuration = new Configuration(new Region.Builder().srcUpHost(host).accUpHost(host).build());
        configuration.useHttpsDomains = upHost.startsWith("https://");
        return new UploadManager(configuration);
    }
}
