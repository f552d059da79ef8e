package com.quatatec.appletserviceimpl.utils;

import cn.hutool.crypto.digest.DigestUtil;

import java.nio.charset.StandardCharsets;

/**
 * Plain MD5 of a UTF-8 string as 32 lower-case hex digits (MD5Utils is the salted form).
 */
public class MD5Util {

    public static String md5(String content) {
        return DigestUtil.md5Hex(content, StandardCharsets.UTF_8);
    }
}
