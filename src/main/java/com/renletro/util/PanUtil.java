package com.renletro.util;

/**
 * Masks a card number for display.
 */
public class PanUtil {
    /**
     * Replaces the middle digits with '*': the last four stay, and the first six too when
     * keepBin is set. "6222021234567890" gives "622202******7890".
     */
    public static String mask(String pan, boolean keepBin) {
        if (pan == null) {
            return null;
        }
        int head = keepBin ? 6 : 0;
        int tail = 4;
        if (pan.length() <= head + tail) {
            return pan;
        }
        StringBuilder text = new StringBuilder(pan.substring(0, head));
        for (int i = head; i < pan.length() - tail; i++) {
            text.append('*');
        }
        return text.append(pan.substring(pan.length() - tail)).toString();
    }
}
