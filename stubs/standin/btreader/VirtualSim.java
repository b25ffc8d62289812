// Stand-in for a SIM card in the Bluetooth reader's card slot (part of the virtual reader, see
// VirtualReader). It holds an ICCID, the EF_IMSI file in the 3GPP layout (length 08, then the
// digits with swapped nibbles behind the parity nibble 9) and the service-centre number as six
// BCD bytes (11 digits and an F). A blank card has EF_IMSI all FF, so its IMSI reads as
// "FFFFFFFFFFFFFFF", which is not a number.
package standin.btreader;

import java.util.Arrays;

public class VirtualSim {
    public final String iccid;
    private final byte[] efImsi = new byte[9];
    private final byte[] smscBcd = new byte[6];

    private VirtualSim(String iccid) {
        this.iccid = iccid;
        Arrays.fill(efImsi, (byte) 0xFF);
        Arrays.fill(smscBcd, (byte) 0xFF);
    }

    /** A blank (white) card: no IMSI, no service-centre number. */
    public static VirtualSim blank(String iccid) {
        return new VirtualSim(iccid);
    }

    /** A card that already holds a 15-digit IMSI. */
    public static VirtualSim withImsi(String iccid, String imsi) {
        VirtualSim sim = new VirtualSim(iccid);
        sim.writeEfImsi(encodeImsi(imsi));
        return sim;
    }

    public synchronized byte[] readEfImsi() {
        return efImsi.clone();
    }

    public synchronized void writeEfImsi(byte[] data) {
        System.arraycopy(data, 0, efImsi, 0, efImsi.length);
    }

    public synchronized byte[] readSmscBcd() {
        return smscBcd.clone();
    }

    public synchronized void writeSmscBcd(byte[] data) {
        System.arraycopy(data, 0, smscBcd, 0, smscBcd.length);
    }

    /** The 15 IMSI digits; an unwritten digit shows as F. */
    public synchronized String getImsi() {
        StringBuilder digits = new StringBuilder();
        digits.append(nibble(efImsi[1] >> 4));
        for (int i = 2; i < efImsi.length; i++) {
            digits.append(nibble(efImsi[i])).append(nibble(efImsi[i] >> 4));
        }
        return digits.toString();
    }

    /** The service-centre digits, without the F padding. */
    public synchronized String getSmsc() {
        StringBuilder digits = new StringBuilder();
        for (byte b : smscBcd) {
            digits.append(nibble(b)).append(nibble(b >> 4));
        }
        int end = digits.length();
        while (end > 0 && digits.charAt(end - 1) == 'F') {
            end--;
        }
        return digits.substring(0, end);
    }

    /** EF_IMSI bytes of a 15-digit IMSI. */
    public static byte[] encodeImsi(String imsi) {
        byte[] file = new byte[9];
        file[0] = 0x08;
        file[1] = (byte) ((digit(imsi, 0) << 4) | 0x9);
        for (int i = 2; i < 9; i++) {
            file[i] = (byte) ((digit(imsi, 2 * i - 2) << 4) | digit(imsi, 2 * i - 3));
        }
        return file;
    }

    private static int digit(String text, int index) {
        return Character.digit(text.charAt(index), 10);
    }

    private static char nibble(int value) {
        return Character.toUpperCase(Character.forDigit(value & 0x0F, 16));
    }
}
