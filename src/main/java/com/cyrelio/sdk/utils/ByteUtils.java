package com.cyrelio.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers for logs and frames. Every method accepts null and gives "null" or an empty result
 * instead of failing, because most callers pass the bytes straight into a log line.
 */
public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "A5 A5 00 5F" style: two upper-case hex digits per byte, separated by spaces.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return toHexString(bytes, bytes.length);
    }

    /**
     * As toHexString(byte[]) for at most max bytes; "..." marks a cut.
     */
    public static String toHexString(byte[] bytes, int max) {
        if (bytes == null) {
            return "null";
        }
        int count = Math.min(bytes.length, Math.max(max, 0));
        StringBuilder builder = new StringBuilder(count * 3 + 3);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        if (count < bytes.length) {
            builder.append(" ...");
        }
        return builder.toString();
    }

    public static String toHexStringLimited(byte[] bytes, int max) {
        return toHexString(bytes, max);
    }

    /**
     * Hex dump of at most max bytes, 16 bytes to a line, each line led by its offset.
     */
    public static String toHexDump(byte[] bytes, int max) {
        if (bytes == null) {
            return "null";
        }
        int count = Math.min(bytes.length, Math.max(max, 0));
        StringBuilder builder = new StringBuilder();
        for (int line = 0; line < count; line += 16) {
            builder.append('\n').append(String.format("%04X:", line));
            for (int i = line; i < Math.min(line + 16, count); i++) {
                builder.append(' ').append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
            }
        }
        return builder.toString();
    }

    /**
     * Hex text without separators, e.g. {0x12, 0xAB} gives "12AB".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The text in the given charset; an unknown charset gives the platform default.
     */
    public static byte[] stringToBytes(String text, String charset) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static byte[] toBytes(String text, String charset) {
        return stringToBytes(text, charset);
    }
}
