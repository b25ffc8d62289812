/*
 * Formats money amounts and phone numbers as strings. The grouping formatters render a value with
 * two decimals, then write a comma before every three integer digits from the right, keeping a
 * minus sign in front. The conversion helpers scale between yuan and fen by 100, and the phone
 * formatters split the digits 3-4-4 with spaces.
 */
package com.solronix.open.sales.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 金额与手机号码格式化工具
 */
public class MathUtil {


    /**
     * 以#,###.00的格式格式化输出金额
     * @param doubleMoney 需要格式化的金额
     * @return 格式化结果
     */
    public static String formatThousands(float doubleMoney) {
        // The 0.00 pattern uses no grouping and rounds half-even to cents, so s holds only an
        // optional minus sign, the integer digits and a two-digit fraction.
        DecimalFormat format = new DecimalFormat("0.00");
        String s = format.format(doubleMoney);
        StringBuilder stringBuilder = new StringBuilder();
        String substring;
        //负数 单独处理
        if (doubleMoney < 0) {
            substring = s.substring(1, s.length() - 3);
            stringBuilder.append("-");
        }else {
            substring = s.substring(0, s.length() - 3);
        }
        // The leading partial group holds length % 3 digits. For 1234567.5 the integer part
        // 1234567 has length 7, so 1 and a comma are written, then 234 and 567, each followed by a
        // comma.
        stringBuilder.append(substring.substring(0, substring.length() % 3));
        if (substring.length() % 3 != 0)
            stringBuilder.append(",");
        int groupCount = (substring.length() / 3);
        for (int i = 0; i < groupCount; i++) {
            stringBuilder.append(substring.substring(3 * i + substring.length() % 3, 3 * i + substring.length() % 3 + 3));
            stringBuilder.append(",");
        }
        //删除右边逗号
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        // The last three characters of s, the separator and two decimals, follow the integer part
        // once its trailing comma is dropped, giving 1,234,567.50. For 0.5 the lone comma after 0
        // is the one dropped, giving 0.50.
        stringBuilder.append(s.substring(s.length() - 3));
        return stringBuilder.toString();
    }

    /***
     * 元 转 分
     */
    public static String parseAmount(String price) {
        // 转换单位
        double d1 = Double.parseDouble(price);
        // Multiplies by 100 and rounds to a whole number, so 12.34 becomes 1234.
        d1 = d1 * 100;
        DecimalFormat df = new DecimalFormat("0");
        String format = df.format(d1);

        return format;
    }


    /***
     * 分 转 元 带，
     */
    public static String fenToGroupedYuan(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        // Null or empty input already returned empty above. Otherwise fen become yuan, and 123456
        // becomes 1,234.56 through the same grouping as formatThousands.
        double doubleMoney = Double.parseDouble(price) / 100;
        DecimalFormat format = new DecimalFormat("0.00");
        String s = format.format(doubleMoney);
        StringBuilder stringBuilder = new StringBuilder();
        String substring;
        //负数 单独处理
        if (doubleMoney < 0) {
            substring = s.substring(1, s.length() - 3);
            stringBuilder.append("-");
        }else {
            substring = s.substring(0, s.length() - 3);
        }
        stringBuilder.append(substring.substring(0, substring.length() % 3));
        if (substring.length() % 3 != 0)
            stringBuilder.append(",");
        int groupCount = (substring.length() / 3);
        for (int i = 0; i < groupCount; i++) {
            stringBuilder.append(substring.substring(3 * i + substring.length() % 3, 3 * i + substring.length() % 3 + 3));
            stringBuilder.append(",");
        }
        //删除右边逗号
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        stringBuilder.append(s.substring(s.length() - 3));
        return stringBuilder.toString();
    }


    /***
     * 分 转 元
     */
    public static String fenToYuan(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        // Integer division drops the fen, truncating toward zero: 199 gives 1 and -150 gives -1.
        int yuan = Integer.parseInt(amount) / 100;
        return "" + yuan;
    }


    /**
     * formatPhoneNumber 格式化手机号码
     *
     * @param phoneNumber 手机号码字符串
     * @return 格式化后的手机号码
     */
    public static String formatPhoneNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        // Null or any length other than 11 yields an empty string, while 12345678901 becomes 123
        // 4567 8901.
        if (phoneNumber == null || phoneNumber.length() != 11)
        {
            return "";
        }
        return sb.append(phoneNumber.substring(0,3))
                .append(" ")
                .append(phoneNumber.substring(3,7))
                .append(" ")
                .append(phoneNumber.substring(7))
                .toString();
    }


    /**
     * 格式化手机号码，不校验长度
     */
    public static String formatPhoneNumberUnchecked(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        // Input shorter than 7 characters throws StringIndexOutOfBoundsException.
        return sb.append(phoneNumber.substring(0,3))
                .append(" ")
                .append(phoneNumber.substring(3,7))
                .append(" ")
                .append(phoneNumber.substring(7))
                .toString();
    }
}
