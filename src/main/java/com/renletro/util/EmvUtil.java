package com.renletro.util;

/**
 * EMV data helpers.
 */
public class EmvUtil {
    /**
     * The amount in cents as the 12 digits the kernel takes, e.g. "100" gives "000000000100".
     */
    public static String formatAmount(String amount) {
        StringBuilder text = new StringBuilder(amount == null ? "" : amount);
        while (text.length() < 12) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    /**
     * The PAN without the F padding of its BCD form.
     */
    public static String trimPan(String pan) {
        int end = pan.length();
        while (end > 0 && (pan.charAt(end - 1) == 'F' || pan.charAt(end - 1) == 'f')) {
            end--;
        }
        return pan.substring(0, end);
    }

    /**
     * Writes tag, BER length and value[valueOffset .. valueOffset+length) into out at outOffset.
     *
     * @return the number of bytes written
     */
    public static int packTlv(short tag, byte[] value, int valueOffset, byte[] out, int outOffset, int length) {
        int index = outOffset;
        if ((tag & 0xFF00) != 0) {
            out[index++] = (byte) (tag >> 8);
        }
        out[index++] = (byte) tag;
        if (length < 0x80) {
            out[index++] = (byte) length;
        } else if (length < 0x100) {
            out[index++] = (byte) 0x81;
            out[index++] = (byte) length;
        } else {
            out[index++] = (byte) 0x82;
            out[index++] = (byte) (length >> 8);
            out[index++] = (byte) length;
        }
        System.arraycopy(value, valueOffset, out, index, length);
        return index + length - outOffset;
    }
}
