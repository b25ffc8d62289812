// Stand-in for a resident ID card laid on the Bluetooth reader (part of the virtual reader, see
// VirtualReader). record() gives the card's data block as readers deliver it: the lengths of the
// text and photo blocks (two bytes each, big-endian), a 256-byte text block of fixed-width
// UCS-2 little-endian fields padded with spaces (name 15 characters, gender code 1, nation code 2,
// birth date 8, address 35, number 18, issuing authority 15, valid from 8, valid to 8,
// reserved 18) and the photo. The photo here is an ordinary image file (PNG or JPEG) given by the
// test, not the card's own compressed photo format.
package standin.btreader;

import java.nio.charset.Charset;

public class VirtualIdCard {
    private static final Charset UCS2 = Charset.forName("UTF-16LE");

    public String name;
    /** 1 male, 2 female. */
    public String genderCode;
    /** Two-digit nation code, 01 for Han. */
    public String nationCode;
    public String birthDate;
    public String address;
    public String number;
    public String authority;
    public String validFrom;
    public String validTo;
    public byte[] photo;

    public VirtualIdCard(String name, String genderCode, String nationCode, String birthDate, String address,
                         String number, String authority, String validFrom, String validTo, byte[] photo) {
        this.name = name;
        this.genderCode = genderCode;
        this.nationCode = nationCode;
        this.birthDate = birthDate;
        this.address = address;
        this.number = number;
        this.authority = authority;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.photo = photo;
    }

    public byte[] record() {
        StringBuilder text = new StringBuilder(128);
        append(text, name, 15);
        append(text, genderCode, 1);
        append(text, nationCode, 2);
        append(text, birthDate, 8);
        append(text, address, 35);
        append(text, number, 18);
        append(text, authority, 15);
        append(text, validFrom, 8);
        append(text, validTo, 8);
        append(text, "", 18);
        byte[] textBytes = text.toString().getBytes(UCS2);
        byte[] photoBytes = photo == null ? new byte[0] : photo;
        byte[] record = new byte[4 + textBytes.length + photoBytes.length];
        record[0] = (byte) (textBytes.length >> 8);
        record[1] = (byte) textBytes.length;
        record[2] = (byte) (photoBytes.length >> 8);
        record[3] = (byte) photoBytes.length;
        System.arraycopy(textBytes, 0, record, 4, textBytes.length);
        System.arraycopy(photoBytes, 0, record, 4 + textBytes.length, photoBytes.length);
        return record;
    }

    private static void append(StringBuilder text, String value, int width) {
        String field = value == null ? "" : value;
        if (field.length() > width) {
            field = field.substring(0, width);
        }
        text.append(field);
        for (int i = field.length(); i < width; i++) {
            text.append(' ');
        }
    }
}
