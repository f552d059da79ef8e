/*
 * Checks MD5 request signatures. The map overload joins every entry as key=value& in the map's
 * iteration order, appends kSign=secretKey, then calls the string overload. The string overload
 * hashes that text to lowercase hex and compares it with the given sign. main prints an uppercase
 * digest of a sample string.
 */
package com.quatatec.appletserviceimpl.filter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;

public class ParamAuthUtil {

    private static final Logger log = LoggerFactory.getLogger(ParamAuthUtil.class);

    public static boolean verifySign(LinkedHashMap params, String secretKey,String sign) {
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        StringBuilder verifyParams = new StringBuilder();
        while(iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            // A null value is written as the text "null".
            String item = entry.getKey() + "=" + entry.getValue() + "&";
            verifyParams.append(item);
        }

        //拼接serectKey在末尾
        if (verifyParams.length()<=0 || "null".equals(verifyParams.toString())||"".equals(verifyParams.toString())) {//当前无参数请求
            //key在最后单独拼接
            verifyParams.append("&kSign=").append(secretKey);
        }else {
            // For params {a=1, b=2} this builds "a=1&b=2&kSign=<key>". With no params, the branch
            // above builds "&kSign=<key>" instead.
            verifyParams.append("kSign=").append(secretKey);
        }
        return verifySign(verifyParams.toString(),sign);
    }

    public static boolean verifySign(String params, String sign) {
        // params carries the secret key, so it is not logged
        log.info("ParamAuthUtil#verifySign sign:{}", sign);
        if(StringUtils.isEmpty(params)) {
            return false;
        }
        String paramsSign = DigestUtils.md5DigestAsHex(params.getBytes());
        log.info("ParamAuthUtil#verifySign paramsSign:{}",paramsSign);
        // The comparison is case-sensitive, so an uppercase sign does not match the lowercase
        // digest.
        return sign.equals(paramsSign);
    }

    public static void main(String args[]){
        String params = "{\"code\":\"013y8g2w33svuV2ld84w3tQDzl0y8g29\",\"appid\":\"YOUR_APP_ID\"}"+"YOUR_SECRET_KEY";
        String paramsSign = DigestUtils.md5DigestAsHex(params.getBytes()).toUpperCase();
        System.out.println(paramsSign);
    }
}
