/*
 * Normalises number text for display: it strips separator characters from a TextView's content and
 * regroups bank card and phone numbers with spaces.
 */
package com.solronix.open.sales.utils;

import android.widget.TextView;

/**
 * 号码格式化工具
 */
public class PhoneNumberUtil {

    public static String getPlainText(TextView textView){
        int length  =  textView.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i=0; i<length; i++) {
            char charAt = textView.getText().charAt(i);
            // Spaces, hyphens, newlines and backspace characters are dropped, so 123-4567 8901
            // yields 12345678901.
            if (charAt != ' ' && charAt != '-' && charAt != '\n' && charAt != '\b')
                builder.append(charAt);
        }
        return builder.toString();
    }

    /**
     * Input spaces are kept only at indices 4, 9, 14 and 19. Inserted spaces land at result
     * indices 4, 9, 14 and 19.
     */
    public static String formatBankCard(String number) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<number.length(); i++) {
            if(i ==4 || i == 9 || i == 14 || i == 19 || number.charAt(i) != ' ') {
                sb.append(number.charAt(i));
                // When the builder reaches length 5, 10, 15 or 20, a space is inserted before the
                // newest character unless that character is already a space. For example,
                // 1234567890 becomes 1234 5678 90.
                if((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20) && sb.charAt(sb.length()-1) != ' ') {
                    sb.insert(sb.length()-1, ' ');
                }
            }
        }
        return sb.toString();
    }

    public static void setFormattedPhoneNumber(TextView source, String number){
        source.setText(formatPhoneNumber(number));
    }

    public static String formatPhoneNumber(String number) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<number.length(); i++) {
            if(i ==3 || i == 8 || number.charAt(i) != ' ') {
                sb.append(number.charAt(i));
                // Same scheme in 3-4-4 groups, so 12345678901 becomes 123 4567 8901. A space typed
                // at index 3 or 8 is kept in place of an inserted one.
                if((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length()-1) != ' ') {
                    sb.insert(sb.length()-1, ' ');
                }
            }
        }
        return sb.toString();
    }
}
