/*
 * Issues an upload token for the configured Qiniu bucket together with the storage domain,
 * returned as a map with the keys "domain" and "upToken". The config bean is looked up from the
 * Spring context on every call rather than injected.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.SpringContextUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.qiniu.util.Auth;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("qiNiuConfig")
@RestController
public class QiNiuConfigGetController {

    private static final Logger log = LoggerFactory.getLogger(QiNiuConfigGetController.class);

    @GetMapping
    public ResponseData<Map<String,String>> getTokenAndKey() {

        ResponseData<Map<String,String>> responseData =new ResponseData<>();
        QiNiuConfig qiNiuConfig = SpringContextUtil.getBean(QiNiuConfig.class);
        Auth auth = Auth.create(qiNiuConfig.getAccessKey(), qiNiuConfig.getSecretKey());
        // The arguments are the bucket, a null key so any object name may be uploaded, a validity
        // of 7200 seconds, no extra upload policy, and strict policy checking turned on.
        String upToken = auth.uploadToken(qiNiuConfig.getBucketNm(),null,7200,null,true);
        Map<String,String> tokenMap = new HashMap<>();
        tokenMap.put("domain",qiNiuConfig.getDomain());
        tokenMap.put("upToken",upToken);
        responseData.setData(tokenMap);
        log.info("QiNiuConfigGetController#getTokenAndKey#qiNiuConfig:{}",qiNiuConfig);
        return responseData;
    }
}
