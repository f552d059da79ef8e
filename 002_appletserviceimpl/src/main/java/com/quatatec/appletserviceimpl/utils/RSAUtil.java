/*
 * Signs with SHA1withRSA and encrypts with RSA. Keys, signatures and ciphertext are all Base64
 * strings. Public keys are parsed as X.509 encodings and private keys as PKCS#8, either through
 * getPublicKey and getPrivateKey or through the same steps written inline in verify and sign. sign
 * pairs with verify and encrypt with decrypt, so each pair needs the two halves of one key pair.
 * After logging, verify reports failure as false, and sign, encrypt and decrypt report it as null.
 */
package com.quatatec.appletserviceimpl.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSAUtil {
    static Logger LOG = LoggerFactory.getLogger(RSAUtil.class);
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名验证
     *
     * @param text 明文
     * @param sign
     * @param publicKey
     * @return
     */
    public static boolean verify(String text, String sign, String publicKey) {
        try{
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            // publicKey must be Base64 of an X.509-encoded RSA key. A key in another format throws
            // here and ends as a false result.
            PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
            signature.initVerify(key);
            // The text is signed and verified in the platform default charset, so both sides must
            // encode non-ASCII text the same way.
            signature.update(text.getBytes());
            return signature.verify(Base64.decodeBase64(sign));
        }catch(Exception e){
            // The inputs are logged first, then the stack trace in a second call.
            LOG.error("验签失败:text={},sign={}",text,sign);
            LOG.error("验签失败",e);
        }
        return false;
    }

    /**
     * 签名
     *
     * @param text 明文
     * @param privateKey
     * @return
     */
    public static String sign(String text, String privateKey) {
        // Decoding and building the key spec happen outside the try, so anything these two steps
        // throw reaches the caller instead of becoming a null result.
        byte[] keyBytes = Base64.decodeBase64(privateKey);
        // 取私钥匙对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory;
        PrivateKey privateK;
        try {
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateK);
            signature.update(text.getBytes());
            byte[] result = signature.sign();
            // The signature is as long as the key modulus: for example, 256 bytes for a 2048-bit
            // key, which Base64 encodes to 344 characters.
            return Base64.encodeBase64String(result);
        } catch (Exception e) {
            LOG.error("签名失败,text={}", text, e);
        }
        return null;
    }

    /**
     * 加密,公钥加密
     *
     * @param publicKey
     * @param plainTextData
     * @return
     */
    public static String encrypt(String publicKey, String plainTextData){
        // A null key is checked up front to get its own log message; other bad input is left to
        // the catch blocks below.
        if(publicKey == null){
            LOG.error("加密公钥为空, 请设置");
            return null;
        }
        Cipher cipher = null;
        try {
            // Plain "RSA" lets the provider pick mode and padding; with the usual SunJCE default
            // of PKCS#1 v1.5, one call takes at most the key length in bytes minus 11. For a
            // 2048-bit key that is 245 bytes, and longer plaintext fails as
            // IllegalBlockSizeException and returns null.
            cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            byte[] output = cipher.doFinal(plainTextData.getBytes());
            return Base64.encodeBase64String(output);
        }catch (NoSuchAlgorithmException e) {
            LOG.error("无此加密算法",e);
        } catch (NoSuchPaddingException e){
            LOG.error("NoSuchPadding错误,请检查",e);
        }  catch (InvalidKeyException e){
            LOG.error("加密公钥非法,请检查",e);
        } catch (IllegalBlockSizeException e){
            LOG.error("明文长度非法",e);
        } catch (BadPaddingException e){
            LOG.error("明文数据已损坏",e);
        }catch (Exception e){
            LOG.error("其他错误,请检查",e);
        }
        return null;
    }
    /**
     * 解密,私钥解密
     *
     * @param privateKey
     * @param cipherData
     * @return
     */
    public static String decrypt(String privateKey, String cipherData){
        if(privateKey == null){
            LOG.error("解密私钥为空, 请设置");
            return null;
        }
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(KEY_ALGORITHM);
            // Must use the same transformation string as encrypt, so both use plain "RSA". A key
            // that is not PKCS#8 fails inside getPrivateKey and lands in the general catch.
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));
            byte[] output = cipher.doFinal(Base64.decodeBase64(cipherData));
            // The bytes are decoded with the default charset, mirroring getBytes in encrypt.
            return new String(output);
        }catch (NoSuchAlgorithmException e) {
            LOG.error("无此解密算法", e);
        } catch (NoSuchPaddingException e){
            LOG.error("NoSuchPadding错误,请检查",e);
        }  catch (InvalidKeyException e){
            LOG.error("解密私钥非法,请检查",e);
        } catch (IllegalBlockSizeException e){
            LOG.error("密文长度非法",e);
        } catch (BadPaddingException e){
            LOG.error("密文数据已损坏",e);
        }catch (Exception e){
            LOG.error("其他错误,请检查",e);
        }
        return null;
    }
    /**
     * Unlike the public helpers above, this one propagates every failure. encrypt and decrypt
     * catch key-spec errors from it in their general Exception branch.
     */
    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        byte[] decodedKey = Base64.decodeBase64(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodedKey);
        return keyFactory.generatePrivate(keySpec);
    }
    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo encoding; a raw PKCS#1 key fails here.
     */
    public static PublicKey getPublicKey(String publicKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        byte[] decodedKey = Base64.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
        return keyFactory.generatePublic(keySpec);
    }

}
