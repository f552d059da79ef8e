/*
 * Decrypts WeChat mini-program payloads with a Base64 session key and IV, yielding either the
 * user-info JSON or a phone number. decipherByUserInfo pulls encryptedData and iv out of the
 * client's JSON and hands the decoded bytes to the AES helper, turning every failure into null.
 * getPhoneNumber instead goes through decrypt, a direct AES/CBC/PKCS5Padding cipher, and maps the
 * plaintext onto PhoneNumberInfo. Neither path keeps state between calls, and the two share only
 * the logger.
 */
package com.quatatec.appletserviceimpl.impl.teddy.util;

import com.alibaba.fastjson.JSONObject;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Data;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description AES解密获取unionId、手机号
 */
public class AppletAESUnionIdUtil {
    static Logger logger = LoggerFactory.getLogger(AppletAESUnionIdUtil.class);

    /**
     * 解密出unionId
     *
     * @param session_key 微信会话密钥
     * @param userInfo    微信端传过来的用户加密信息
     * @return
     */
    public static JSONObject decipherByUserInfo(String session_key, String userInfo) {
        logger.info("--------------->>>>>进入解密 decipherByUserInfo");

        //微信WXSDK判断
        if(!userInfo.contains("login:ok") && !userInfo.contains("getUserInfo:ok")){
            return null;
        }
        String newUserInfo = "";

        JSONObject jsonUserInfo = JSONObject.parseObject(userInfo);
        logger.info("将userInfo转换成JSON,userInfo==>{}",jsonUserInfo.toJSONString());
        String detail = null;
        String encryptedData;
        String iv;
        // The fields sit either at top level or inside a nonblank "detail" member. Detail is
        // turned into a string and parsed again, so it may arrive as a nested object or as a JSON
        // string.
        if(jsonUserInfo.get("detail")==null || StringUtils.isBlank(jsonUserInfo.get("detail").toString())){
            encryptedData = (String)jsonUserInfo.get("encryptedData");
            iv = (String)jsonUserInfo.get("iv");
        }else{
            detail = jsonUserInfo.get("detail").toString();
            JSONObject parseObject = JSONObject.parseObject(detail);
            encryptedData = (String)parseObject.get("encryptedData");
            iv = (String)parseObject.get("iv");
        }
        logger.info("获取解密数据解密start------------>>>解密需要的数据为：encryptedData:{},iv:{}", encryptedData, iv);
        // 被加密的数据
        byte[] dataByte = Base64.decodeBase64(encryptedData);
        // 加密秘钥
        byte[] aeskey = Base64.decodeBase64(session_key);
        // 偏移量
        byte[] ivByte = Base64.decodeBase64(iv);
        logger.info("对加密数据进行Base64编码完毕------------>>>dataByte:{},aeskey:{},ivByte:{}", String.valueOf(dataByte), String.valueOf(aeskey), String.valueOf(ivByte));
        try {
            AES aes = new AES();
            byte[] resultByte = aes.decrypt(dataByte, aeskey, ivByte);
            // A null or empty result falls through to the final null, as does any exception below,
            // so callers get null for every failure.
            if (null != resultByte && resultByte.length > 0) {
                newUserInfo = new String(resultByte,"UTF-8");
                logger.info("解密完毕,解密结果为newUserInfo:{}", newUserInfo);
                return JSONObject.parseObject(newUserInfo);
            }
        } catch (Exception e) {
            logger.info("解密异常!检查解密数据 {}", newUserInfo,e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密出手机号
     *
     * @param encryptedData    微信端传过来的用户加密信息
     * @param sessionKey       微信会话密钥
     * @param iv               微信端iv
     * @return
     */
    public static String getPhoneNumber(String encryptedData, String sessionKey, String iv) throws Exception {
        // Argument order differs between the two methods: this one takes data, key, IV, while
        // decrypt takes key, IV, data. Decryption errors propagate as exceptions, and blank
        // plaintext gives null.
        String result = decrypt(sessionKey, iv, encryptedData);
        if (StringUtils.isNotBlank(result)) {
            PhoneNumberInfo phoneNumberInfo = JSONObject.parseObject(result, PhoneNumberInfo.class);
            if(phoneNumberInfo != null){
                logger.info("解密完毕,解密结果为 phoneNumberInfo:{}", phoneNumberInfo);
                return phoneNumberInfo.getPhoneNumber();
            }

        }
        return null;
    }

    public static String decrypt(String sessionKey, String ivData, String encrypData) throws Exception {
        byte[] encData = Base64.decodeBase64(encrypData);
        byte[] iv = Base64.decodeBase64(ivData);
        byte[] key = Base64.decodeBase64(sessionKey);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES accepts only 16-, 24- or 32-byte keys and CBC needs a 16-byte IV, otherwise init
        // throws. A wrong key usually surfaces as a padding failure in doFinal.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return new String(cipher.doFinal(encData), "UTF-8");
    }

    /**
     * 手机信息类
     */
    @Data
    static class PhoneNumberInfo{
        private String phoneNumber;
        private String purePhoneNumber;
        private String countryCode;
    }
}
