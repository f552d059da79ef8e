/*
 * Keeps a share guide code in Redis under the session id (key sessionId + "ywShareGuideCode") and
 * also keeps a second copy under the member code. When no session id is given, both methods look
 * it up under memberCode + "quatatecSessionId"; this class only reads that key. Writer and reader
 * must use the same key suffixes.
 */
package com.quatatec.appletserviceimpl.impl.yw;

import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class YwHelper {

    private static final Logger log = LoggerFactory.getLogger(YwHelper.class);

    /**
     * Typed String to String, yet lookups are still cast to String.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;


    /**
     * Returns 1 when stored and 0 when the code is empty or no session id can be found. A missing
     * session id is looked up under memberCode + "quatatecSessionId".
     */
    public int setYwShareGuideCode(String ywShareGuideCode, String memberCode, String quatatecSessionId) {
        if(StringUtils.isEmpty(ywShareGuideCode)) {
            return 0;
        }
        // With neither a session id nor a member code there is no key to resolve, so nothing is
        // stored.
        if(StringUtils.isEmpty(quatatecSessionId) && StringUtils.isEmpty(memberCode)) {
            return 0;
        }
        if(StringUtils.isEmpty(quatatecSessionId)) {
            quatatecSessionId = (String) this.redisTemplateService.stringGetStringByKey(memberCode+"quatatecSessionId");
        }
        log.info("识别当前操作bizvaneSessionId:{}, memberCode:{}", quatatecSessionId, memberCode);
        if(StringUtils.isEmpty(quatatecSessionId)) {
            return 0;
        }
        String redisKey = quatatecSessionId + "ywShareGuideCode";
        log.info("设置当前用户bizvaneSessionId对应ywShareGuideCode为:{},memberCode:{}", ywShareGuideCode, memberCode);
        // The session-keyed copy gets an expiry value of 3600*24*1000 = 86,400,000. The
        // member-keyed copy below gets 5*60*1000 = 300,000 in the same unit, so it lives 1/288 as
        // long.
        redisTemplateService.stringSetValueAndExpireTime(redisKey, ywShareGuideCode, 3600L * 24 * 1000);
        // When memberCode is null, the string concatenation yields the key "nullywShareGuideCode".
        redisTemplateService.stringSetValueAndExpireTime(memberCode+"ywShareGuideCode", ywShareGuideCode, 5L * 60 * 1000);
        return 1;
    }

    /**
     * Returns the code stored under the session key, or under the member key if that one is empty,
     * and null when no session id can be resolved.
     */
    public String getYwShareGuideCode(String memberCode, String quatatecSessionId) {
        if(StringUtils.isEmpty(memberCode) && StringUtils.isEmpty(quatatecSessionId)) {
            return null;
        }
        if(StringUtils.isEmpty(quatatecSessionId)) {
            quatatecSessionId = (String) this.redisTemplateService.stringGetStringByKey(memberCode+"quatatecSessionId");
        }
        log.info("识别当前操作bizvaneSessionId:{}，memberCode：{}", quatatecSessionId, memberCode);
        if(StringUtils.isEmpty(quatatecSessionId)) {
            return null;
        }
        String redisKey = quatatecSessionId + "ywShareGuideCode";
        String ywShareGuideCode = redisTemplateService.stringGetStringByKey(redisKey);
        // The member-keyed copy is tried only when a member code was given. For example, after the
        // session copy expires but within the shorter member window, the code still comes back.
        if(StringUtils.isEmpty(ywShareGuideCode) && !StringUtils.isEmpty(memberCode)) {
           ywShareGuideCode = redisTemplateService.stringGetStringByKey(memberCode+"ywShareGuideCode");
        }
        log.info("获取当前用户bizvaneSessionId对应ywShareGuideCode为:{},memberCode:{}", ywShareGuideCode, memberCode);
        return ywShareGuideCode;
    }
}
