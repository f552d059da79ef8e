// Stands in for the connector service's MD5 helper (connectorservice), which can't be had.
package com.quatatec.connectorservice.util;

import cn.hutool.crypto.SecureUtil;

public class MD5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes of the text. */
    public static String md5Encode(String text) {
        return SecureUtil.md5(text);
    }
}
