package com.quatatec.appletserviceimpl.utils;

import cn.hutool.core.util.XmlUtil;
import com.github.binarywang.wxpay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads WeChat Pay notifications; the signing itself is the WeChat Pay SDK's.
 */
public class WXPayUtil {

    /**
     * The child elements of the XML root as a name to text map.
     */
    public static Map<String, String> xmlToMap(String xml) {
        Map<String, String> map = new HashMap<>();
        XmlUtil.xmlToMap(xml).forEach((key, value) -> map.put(key, value == null ? null : value.toString()));
        return map;
    }

    /**
     * Whether the map's "sign" is the one made from its other fields with the key.
     */
    public static boolean isSignatureValid(Map<String, String> data, String key, WXPayConstants.SignType signType) {
        return SignUtils.checkSign(data, signType.name(), key);
    }
}
