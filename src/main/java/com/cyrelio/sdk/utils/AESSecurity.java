package com.cyrelio.sdk.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the messages of the encrypted server port: the key is the UTF-8 bytes of a 16-character
 * text, the text is encrypted with AES/ECB/PKCS5Padding and carried as Base64. A failure gives
 * null.
 */
public class AESSecurity {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return Base64.encode(cipher.doFinal(plain.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            LogUtils.error("aes encrypt " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String encoded, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(encoded)), UTF_8);
        } catch (Exception e) {
            LogUtils.error("aes decrypt " + e.getMessage());
            return null;
        }
    }
}
