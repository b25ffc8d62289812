/*
 * Stand-in for the app's backend servers: the checks the servers make on what merchants submit
 * (phone numbers, ID numbers and periods, photos) and the carrier of a number.
 */
package standin.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Checks {

    private Checks() {
    }

    private static final String[] MOBILE = {"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159",
            "172", "178", "182", "183", "184", "187", "188", "195", "197", "198"};
    private static final String[] UNICOM = {"130", "131", "132", "145", "155", "156", "166", "167", "171", "175", "176", "185", "186", "196"};
    private static final String[] TELECOM = {"133", "149", "153", "173", "174", "177", "180", "181", "189", "190", "191", "193", "199"};

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static String needPhone(String phone) {
        String p = phone == null ? null : phone.replace(" ", "");
        if (!isPhone(p)) {
            throw new ApiError("500", "手机号码格式不正确：" + phone);
        }
        return p;
    }

    /**
     * "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" unknown, by the number's first
     * three digits.
     */
    static String isp(String phone) {
        if (!isPhone(phone)) {
            return "0";
        }
        String head = phone.substring(0, 3);
        for (String s : MOBILE) {
            if (s.equals(head)) return "1";
        }
        for (String s : UNICOM) {
            if (s.equals(head)) return "2";
        }
        for (String s : TELECOM) {
            if (s.equals(head)) return "3";
        }
        return "0";
    }

    static String ispName(String isp) {
        switch (isp) {
            case "1":
                return "中国移动";
            case "2":
                return "中国联通";
            case "3":
                return "中国电信";
            default:
                return "未知运营商";
        }
    }

    /**
     * Why the resident ID number is not valid (length, digits, birth date, check digit), or null
     * when it is.
     */
    static String idNumberProblem(String id) {
        if (id == null || id.isEmpty()) {
            return "证件号码为空";
        }
        String s = id.replace(" ", "").toUpperCase(Locale.US);
        if (!s.matches("\\d{17}[\\dX]")) {
            return "证件号码应为18位";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            Date birth = f.parse(s.substring(6, 14));
            if (birth.after(new Date())) {
                return "证件号码中的出生日期不正确";
            }
        } catch (ParseException e) {
            return "证件号码中的出生日期不正确";
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weight[i];
        }
        if (check.charAt(sum % 11) != s.charAt(17)) {
            return "证件号码校验位不正确";
        }
        return null;
    }

    /**
     * Why the ID's validity period ("yyyy.MM.dd-yyyy.MM.dd", "yyyyMMdd-yyyyMMdd" or ending
     * "长期") is not valid today, or null when it is. An empty period is not checked.
     */
    static String periodProblem(String period) {
        if (period == null || period.trim().isEmpty() || "-".equals(period.trim())) {
            return null;
        }
        String[] parts = period.trim().split("-");
        String end = parts[parts.length - 1].trim();
        if (end.contains("长期")) {
            return null;
        }
        String digits = end.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return "证件有效期格式不正确：" + period;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            Date until = f.parse(digits);
            if (until.before(new Date())) {
                return "证件已过期";
            }
        } catch (ParseException e) {
            return "证件有效期格式不正确：" + period;
        }
        return null;
    }

    /**
     * The problems of an identity: the name, the ID number, the period and each named photo that
     * the store does not hold (or that the request leaves out).
     */
    static List<String> identityProblems(Store store, String name, String idNumber, String period, String... photos) {
        List<String> problems = new ArrayList<>();
        if (name == null || name.trim().isEmpty()) {
            problems.add("姓名为空");
        }
        String id = idNumberProblem(idNumber);
        if (id != null) {
            problems.add(id);
        }
        String p = periodProblem(period);
        if (p != null) {
            problems.add(p);
        }
        for (int i = 0; i + 1 < photos.length; i += 2) {
            if (!store.hasPhoto(photos[i + 1])) {
                problems.add(photos[i] + "未上传");
            }
        }
        return problems;
    }

    static String join(List<String> problems) {
        StringBuilder sb = new StringBuilder();
        for (String p : problems) {
            if (sb.length() > 0) sb.append("；");
            sb.append(p);
        }
        return sb.toString();
    }

    static String mask(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Histogram intersection of the byte values of two images, as a percentage: a crude likeness
     * the face-verify stand-in reports as its confidence.
     */
    static float likeness(byte[] a, byte[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return 0f;
        }
        double[] ha = new double[256];
        double[] hb = new double[256];
        for (byte x : a) ha[x & 0xff] += 1.0 / a.length;
        for (byte x : b) hb[x & 0xff] += 1.0 / b.length;
        double sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += Math.min(ha[i], hb[i]);
        }
        return (float) (Math.round(sum * 10000) / 100.0);
    }
}
