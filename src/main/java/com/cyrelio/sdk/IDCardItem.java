package com.cyrelio.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.charset.Charset;

/**
 * Result of one ID-card read. retCode 1 means the card was read and the fields are filled; any
 * other value is the client result code (see CardCode) and the fields stay null.
 *
 * The data constructor takes a reader answer laid out as the resident ID card readers answer a
 * read: two command bytes, the status byte 0x90, the lengths of the text and photo blocks (two
 * bytes each, big-endian), the text block and the photo. The text block holds fixed-width
 * UCS-2 little-endian fields: name 15 characters, gender 1, nation 2, birth date 8, address 35,
 * number 18, issuing authority 15, valid from 8, valid to 8, reserved 18.
 */
public class IDCardItem {
    private static final Charset UCS2 = Charset.forName("UTF-16LE");
    private static final String[] NATIONS = {
            "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
            "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
            "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
            "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    public int retCode;
    public String partyName;
    public String gender;
    public String nation;
    public String bornDay;
    public String certAddress;
    public String certNumber;
    public String certOrg;
    public String effDate;
    public String expDate;
    /** Filled after the server confirmed the read: the card's first answer bytes, hex. */
    public String ethnicCode;
    /** Filled after the server confirmed the read: the read's uuid. */
    public String certType;
    /** Filled after the server confirmed the read: the server's signature. */
    public String documentCode;
    /** Filled after the server confirmed the read: the server's time tag. */
    public String signingAuthority;
    /** The card photo, or null when the photo block is not an image format Android decodes. */
    public Bitmap photo;

    public IDCardItem(int retCode) {
        this.retCode = retCode;
    }

    public IDCardItem(byte[] data) {
        int textLength = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        int photoLength = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        String text = new String(data, 7, textLength, UCS2);
        partyName = field(text, 0, 15);
        gender = genderName(field(text, 15, 1));
        nation = nationName(field(text, 16, 2));
        bornDay = field(text, 18, 8);
        certAddress = field(text, 26, 35);
        certNumber = field(text, 61, 18);
        certOrg = field(text, 79, 15);
        effDate = field(text, 94, 8);
        expDate = field(text, 102, 8);
        int photoStart = 7 + textLength;
        photoLength = Math.min(photoLength, data.length - photoStart);
        if (photoLength > 0) {
            photo = BitmapFactory.decodeByteArray(data, photoStart, photoLength);
        }
        retCode = 1;
    }

    /**
     * The characters [start, start+length) of the text block, without the space padding.
     */
    private static String field(String text, int start, int length) {
        if (start >= text.length()) {
            return "";
        }
        return text.substring(start, Math.min(start + length, text.length())).trim();
    }

    private static String genderName(String code) {
        if ("1".equals(code)) {
            return "男";
        }
        if ("2".equals(code)) {
            return "女";
        }
        return "未知";
    }

    private static String nationName(String code) {
        try {
            int index = Integer.parseInt(code);
            if (index >= 1 && index <= NATIONS.length) {
                return NATIONS[index - 1];
            }
        } catch (NumberFormatException ignored) {
        }
        return code;
    }
}
