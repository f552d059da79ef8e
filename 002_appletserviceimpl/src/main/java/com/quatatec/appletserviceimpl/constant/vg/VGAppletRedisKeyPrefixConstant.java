/*
 * Holds Redis key prefixes for the applet and builds keys for duplicate-prevention locks.
 */
package com.quatatec.appletserviceimpl.constant.vg;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class VGAppletRedisKeyPrefixConstant {

    private final static Logger log = LoggerFactory.getLogger(VGAppletRedisKeyPrefixConstant.class);

    /**
     * 会员特权缓存前缀
     */
    public static final String MEMBER_PRIVILEGE_KEY_PREFIX = "AppletMemberPrivilege_CardId_";
    /**
     * 防重锁缓存前缀
     */
    public static final String UNREPEATABLE_LOCK_KEY_PREFIX = "Unrepeatable:lock:";

    public static String getUnrepeatableLockKey(String ... args){
        StringBuffer key = new StringBuffer(UNREPEATABLE_LOCK_KEY_PREFIX);
        // Null or empty arguments are skipped, and each remaining argument is followed by an
        // underscore. For example, ("a", null, "b") gives "Unrepeatable:lock:a_b_", and with no
        // arguments the key is the bare prefix.
        Arrays.stream(args).filter(e -> !StringUtils.isEmpty(e)).forEachOrdered(arg -> key.append(arg).append("_"));
        log.info("getUnrepeatableLockKey, key is : {}", key.toString());
        return key.toString();
    }
}
