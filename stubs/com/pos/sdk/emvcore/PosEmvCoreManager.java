// Stand-in for the POS terminal's EMV kernel (com.pos.sdk.emvcore), a device service backed by the
// terminal's card reader that no registry serves. This kernel has no card reader: it keeps the
// terminal parameters, the amount and the results handed to it, and every step that has to talk
// to a chip card answers ERR_NO_CARD. getTag answers from the data the kernel holds (the amounts
// as tags 9F02 and 9F03); a card's tags are never there.
package com.pos.sdk.emvcore;

import java.util.HashMap;
import java.util.Map;

public class PosEmvCoreManager {
    /** No card could be talked to (the code PbocHandler reports as an IC interaction failure). */
    public static final int ERR_NO_CARD = -5;

    private final Map<Integer, byte[]> tags = new HashMap<>();
    private PosTermInfo termInfo = new PosTermInfo();
    public int plainPinResult;
    public int onlinePinResult;
    public int certVerifyResult;

    public synchronized int selectApp(int index, int mode) {
        return ERR_NO_CARD;
    }

    public synchronized int reselectApp(int index, int mode, int flag) {
        return ERR_NO_CARD;
    }

    public synchronized byte[] getTag(int tag) {
        byte[] value = tags.get(tag);
        return value == null ? null : value.clone();
    }

    public synchronized void setTermInfo(PosTermInfo info) {
        termInfo = info.copy();
    }

    /** A copy of the terminal parameters the kernel holds. */
    public synchronized PosTermInfo getTermInfo() {
        return termInfo.copy();
    }

    /**
     * The amount and the other amount as 12-digit texts; kept as tags 9F02 and 9F03 (six BCD
     * bytes each).
     */
    public synchronized void setAmount(String amount, String otherAmount) {
        tags.put(0x9F02, bcd(amount));
        tags.put(0x9F03, bcd(otherAmount));
    }

    public synchronized int getProcOpt() {
        return ERR_NO_CARD;
    }

    public synchronized int readRecordData() {
        return ERR_NO_CARD;
    }

    public synchronized int checkExceptionFile() {
        return ERR_NO_CARD;
    }

    public synchronized int getPinTryCount() {
        return ERR_NO_CARD;
    }

    public synchronized void setPlainPinResult(int result) {
        plainPinResult = result;
    }

    public synchronized void setOnlinePinResult(int result) {
        onlinePinResult = result;
    }

    public synchronized void setCertVerifyResult(int result) {
        certVerifyResult = result;
    }

    public synchronized int cardAuth() {
        return ERR_NO_CARD;
    }

    public synchronized int processRestrict() {
        return ERR_NO_CARD;
    }

    /** Fills the list with the card's cardholder verification methods: none without a card. */
    public synchronized void getCvmList(byte[] list) {
    }

    public synchronized void riskManage() {
    }

    public synchronized int holderVerify() {
        return ERR_NO_CARD;
    }

    public synchronized int transProc() {
        return ERR_NO_CARD;
    }

    public synchronized int onlineTrans(int onlineResult, byte[] responseCode, byte[] authCode, int authCodeLength,
                                        byte[] arpc, int arpcLength, byte[] script, int scriptLength) {
        return ERR_NO_CARD;
    }

    public synchronized int readBalance() {
        return ERR_NO_CARD;
    }

    public synchronized byte[] getScriptResult() {
        return null;
    }

    private static byte[] bcd(String digits) {
        StringBuilder text = new StringBuilder(digits == null ? "" : digits);
        while (text.length() < 12) {
            text.insert(0, '0');
        }
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) ((Character.digit(text.charAt(2 * i), 10) << 4) | Character.digit(text.charAt(2 * i + 1), 10));
        }
        return out;
    }
}
