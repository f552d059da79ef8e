package com.quatatec.appletserviceimpl.idempotent;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import org.springframework.util.DigestUtils;

/**
 * The cache key of an idempotent call: one method called with equal arguments gives one key.
 */
public class IdempotentKeyUtil {

    public static String generate(Method method, Object... args) {
        String call = method.toGenericString() + JSON.toJSONString(args);
        return DigestUtils.md5DigestAsHex(call.getBytes(StandardCharsets.UTF_8));
    }
}
