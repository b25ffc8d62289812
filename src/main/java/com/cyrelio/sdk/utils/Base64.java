package com.cyrelio.sdk.utils;

import java.io.IOException;

/**
 * Base64 as the server messages carry it: standard alphabet, padded, on one line.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws IOException {
        try {
            return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64: " + e.getMessage(), e);
        }
    }
}
