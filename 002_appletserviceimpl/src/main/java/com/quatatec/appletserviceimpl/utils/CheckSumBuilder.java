package com.quatatec.appletserviceimpl.utils;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * CheckSum header of the SMS API: SHA1 hex of appSecret, nonce and curTime joined.
 */
public class CheckSumBuilder {

    public static String getCheckSum(String appSecret, String nonce, String curTime) {
        return DigestUtil.sha1Hex(appSecret + nonce + curTime);
    }
}
