package com.quatatec.appletserviceimpl.impl.teddy.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the data that the mini-program's client encrypts with its session key
 * (AES/CBC/PKCS5Padding).
 */
public class AES {

    public byte[] decrypt(byte[] content, byte[] keyByte, byte[] ivByte) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyByte, "AES"), new IvParameterSpec(ivByte));
        return cipher.doFinal(content);
    }
}
