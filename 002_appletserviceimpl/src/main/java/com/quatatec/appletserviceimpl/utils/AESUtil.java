/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding. Keys and ciphertext are
 * passed around as Base64 strings. Each call builds a new Cipher from the Base64-decoded raw key,
 * so a key from generateAESSecretKey can be handed straight to either method. Failures are logged
 * and returned as null rather than thrown, so callers must check for null. getKey takes a
 * different route: it derives a 128-bit SecretKey from a Base64 seed through a SHA1PRNG-seeded
 * KeyGenerator.
 */
package com.quatatec.appletserviceimpl.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESUtil {
    static Logger LOG = LoggerFactory.getLogger(AESUtil.class);
    public final static String KEY_ALGORITHM = "AES";
    /**
     * 默认的加密算法
     */
    public final static String ECB_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * AES ECB 模式加密
     *
     * @param plainText 明文
     * @param key   base64格式的key
     * @return 字符串
     */
    public static String AesEcbEncode(String plainText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB_CIPHER_ALGORITHM);
            // The decoded bytes become the raw AES key, so they must be 16, 24 or 32 bytes long.
            // Any other length raises InvalidKeyException at init and ends in a null result.
            SecretKey secretKey = new SecretKeySpec(Base64.decodeBase64(key), KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // getBytes here and new String in decode both use the platform default charset, so
            // both ends must share that default for non-ASCII text to round-trip.
            return Base64.encodeBase64String(cipher.doFinal(plainText.getBytes()));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            LOG.error("加密失败，plainText={}", plainText, e);
        }catch (Exception e){
            LOG.error("其他错误，plainText={}", plainText, e);
        }
        return null;
    }

    /**
     * aes/ECB解密操作
     *
     * @param decodedText   密文
     * @param key   base64格式的key
     * @return 字符串明文
     */
    public static String AesEcbDecode(String decodedText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB_CIPHER_ALGORITHM);
            SecretKey secretKey = new SecretKeySpec(Base64.decodeBase64(key), KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Ciphertext that is not a whole number of 16-byte blocks, or that was made with
            // another key, fails at doFinal and yields null.
            return new String(cipher.doFinal(Base64.decodeBase64(decodedText)));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            LOG.error("解密失败，decodedText={}", decodedText, e);
        }catch (Exception e){
            LOG.error("其他错误，decodedText={}", decodedText, e);
        }
        return null;
    }

    /**生成aes秘钥
     * @return base64格式的秘钥
     */
    public static String generateAESSecretKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // A 128-bit key is 16 bytes, which Base64 encodes to 24 characters including padding.
            keyGenerator.init(128);
            return Base64.encodeBase64String(keyGenerator.generateKey().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            LOG.error("生成秘钥失败",e);
        }
        return null;
    }
    /*由base64格式的种子生成AES秘钥*/
    public static SecretKey getKey(String strKey){
        try{
            KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            // The seed is set before any output is drawn, so on the usual SUN provider the
            // generator is repeatable and the same seed string gives the same key.
            secureRandom.setSeed(Base64.decodeBase64(strKey));
            generator.init(128, secureRandom);
            return generator.generateKey();
        }catch (Exception e){
            LOG.error("初始化密钥出现异常",e);
        }
        return null;
    }
    /**
     * Prints one freshly generated Base64 key.
     */
    public static void main(String[] args) {
        System.out.println(generateAESSecretKey());
    }
}
