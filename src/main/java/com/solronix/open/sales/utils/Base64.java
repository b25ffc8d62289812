package com.solronix.open.sales.utils;

/**
 * Base64 for the app's own payloads (photos, page parameters): standard alphabet, padded, on one
 * line.
 */
public class Base64 {

    /**
     * @return the bytes as Base64 text without line breaks
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * @return the bytes of the Base64 text; line breaks and spaces in it are skipped
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
