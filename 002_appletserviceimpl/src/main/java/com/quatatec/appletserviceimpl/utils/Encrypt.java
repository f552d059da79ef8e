package com.quatatec.appletserviceimpl.utils;

/**
 * Hashes the users' passwords before they are stored or compared.
 */
public class Encrypt {

    public static String md5(String password) {
        return MD5Util.md5(password);
    }
}
