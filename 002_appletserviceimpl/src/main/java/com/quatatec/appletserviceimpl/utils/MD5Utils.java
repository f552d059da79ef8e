/*
 * Computes a salted MD5 digest of a string with a Hutool Digester, encoding content and salt as
 * UTF-8, and returns it as hex.
 */
package com.quatatec.appletserviceimpl.utils;

import cn.hutool.crypto.digest.DigestAlgorithm;
import cn.hutool.crypto.digest.Digester;

import java.nio.charset.Charset;

public class MD5Utils {
    public static String encode(String content, String salt){
        Digester md5 = new Digester(DigestAlgorithm.MD5);
        md5.setSalt(salt.getBytes(Charset.forName("UTF-8")));
        return md5.digestHex(content, Charset.forName("UTF-8"));
    }
}
