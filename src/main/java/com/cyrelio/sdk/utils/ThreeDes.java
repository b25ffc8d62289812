package com.cyrelio.sdk.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) in ECB mode without padding, as the Bluetooth box frames use it. The data
 * must already be a multiple of 8 bytes long (the caller pads); the key is 16 or 24 bytes. A
 * failure gives null.
 */
public class ThreeDes {
    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            byte[] fullKey = key;
            if (key.length == 16) {
                // two-key form: K1 K2 K1
                fullKey = new byte[24];
                System.arraycopy(key, 0, fullKey, 0, 16);
                System.arraycopy(key, 0, fullKey, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(fullKey, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            LogUtils.error("3des " + e.getMessage());
            return null;
        }
    }
}
