package com.renletro.emv;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.device.DeviceManager;
import com.renletro.lang.Language;
import com.renletro.util.EmvUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owner of one PBOC/EMV chip-card transaction on the POS terminal: it holds the state the steps of
 * its PbocHandler share, the terminal's kernel (posEmv) and the transaction data (getApp()).
 */
public class PbocManager {
    /** Tags sent to the host in field 55 for an online authorisation. */
    private static final int[] ONLINE_TAGS = {0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02,
            0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33, 0x9F34, 0x9F35, 0x9F1E, 0x84, 0x9F09, 0x9F41, 0x9F63};
    /** Tags kept as the result data of a finished transaction. */
    private static final int[] RESULT_TAGS = {0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9B, 0x9A, 0x9C,
            0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33, 0x9F34};

    private static final PosApp APP = new PosApp();

    public static PosEmvCoreManager posEmv = DeviceManager.getInstance().getEmvKernel();

    public Handler handler;
    public int appIndex;
    /** 0 selects the application, anything else selects it again. */
    public int selectMode;
    public boolean appSelected;
    public PosTermInfo termInfo = new PosTermInfo();
    public int state;
    public int pinPromptCount;
    public int cvmIndex;
    /** The card's cardholder verification methods, 0 ends the list. */
    public byte[] cvmTypes = new byte[16];
    public int onlineResult;
    /** The host's answer, set before step 9000 is posted. */
    public Intent onlineIntent;
    public int logIndex;
    public List<String> logList = new ArrayList<>();

    public PbocManager(Looper looper) {
        handler = new PbocHandler(this, looper);
    }

    public static PosApp getApp() {
        return APP;
    }

    /**
     * Starts the chip part of the current transaction: the state of the last one is cleared and
     * the first application is selected (step 2).
     */
    public void startIcc() {
        appIndex = 0;
        selectMode = 0;
        appSelected = true;
        state = 1;
        pinPromptCount = 0;
        cvmIndex = 0;
        Arrays.fill(cvmTypes, (byte) 0);
        onlineResult = 0;
        onlineIntent = null;
        handler.sendEmptyMessage(2);
    }

    /**
     * The application could not be selected: it is selected once more, and when that fails too
     * the transaction falls back to the magnetic stripe (step 9998).
     */
    public void onSelectFailed() {
        if (selectMode == 0) {
            selectMode = 1;
            appSelected = true;
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(9998);
        }
    }

    /**
     * Text of a kernel return code; 0 gives exactly the "approval" text that step 9999 compares.
     */
    public String getErrorMessage(int ret) {
        Language language = Language.getInstance();
        switch (ret) {
            case 0:
                return language.get("批准", "approval");
            case -5:
                return language.get("IC卡交互异常", "IC card interaction exception");
            case -11:
                return language.get("交易拒绝", "Transaction declined");
            case -31:
                return language.get("需要联机", "Online authorisation required");
            case -99:
                return language.get("联机交易失败", "Online transaction failed");
            default:
                return language.get("交易失败", "Transaction failure") + "(" + ret + ")";
        }
    }

    /**
     * Builds field 55 of the online request from the kernel's data.
     */
    public void prepareOnline() {
        byte[] data = packTags(ONLINE_TAGS);
        Field field = APP.requestFields[55];
        field.data = data;
        field.dataLen = data.length;
    }

    /**
     * The TLV data of the finished transaction.
     */
    public byte[] getResultData() {
        return packTags(RESULT_TAGS);
    }

    private static byte[] packTags(int[] tags) {
        byte[] buffer = new byte[1024];
        int length = 0;
        for (int tag : tags) {
            byte[] value = posEmv.getTag(tag);
            if (value != null) {
                length += EmvUtil.packTlv((short) tag, value, 0, buffer, length, value.length);
            }
        }
        return Arrays.copyOf(buffer, length);
    }

    /**
     * The transaction data: the current transaction, the ISO 8583 fields of the request and of
     * the host's response (indexed by field number) and the stored record.
     */
    public static class PosApp {
        public Transaction currTran = new Transaction();
        public Field[] requestFields = newFields();
        public Field[] responseFields = newFields();
        public TranRecord tranRecord = new TranRecord();

        private static Field[] newFields() {
            Field[] fields = new Field[129];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = new Field();
            }
            return fields;
        }
    }

    /**
     * One ISO 8583 field.
     */
    public static class Field {
        public byte[] data = new byte[0];
        public int dataLen;
    }

    /**
     * The stored record of the transaction.
     */
    public static class TranRecord {
        public String state;

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * The current transaction: what it is (business type, amount, flags) and what the chip flow
     * found out about it.
     */
    public static class Transaction {
        public String amt;
        public int bussType;
        public boolean cashCollection;
        public boolean inIcFlow;
        public boolean needAmt;
        public boolean ecSupported;
        public boolean ecTrans;
        public boolean checkExceptionFile;
        public boolean recordAtc;
        public int pinFlag;
        public String f39RetCode;
        public String cardOrg;
        public String icResult;
        public int icRet;
        public String pan;
        public boolean hasEcAuthCode;
        public String expDate;
        public String cardSeqNo;
        public byte[] track2;
        public String pinPrompt;
        public String balance;
        public byte[] scriptResult;
        public boolean icFallback;
        public String tvr;
        public String tsi;
        public byte[] issuerScript;
        public String respCode;

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public int getBussType() {
            return bussType;
        }

        public void setBussType(int bussType) {
            this.bussType = bussType;
        }

        public boolean isCashCollection() {
            return cashCollection;
        }

        public void setInIcFlow(boolean inIcFlow) {
            this.inIcFlow = inIcFlow;
        }

        public boolean isNeedAmt() {
            return needAmt;
        }

        public boolean isEcSupported() {
            return ecSupported;
        }

        public boolean isEcTrans() {
            return ecTrans;
        }

        public boolean isCheckExceptionFile() {
            return checkExceptionFile;
        }

        public boolean isRecordAtc() {
            return recordAtc;
        }

        public int getPinFlag() {
            return pinFlag;
        }

        public String getF39RetCode() {
            return f39RetCode;
        }

        public void setCardOrg(String cardOrg) {
            this.cardOrg = cardOrg;
        }

        public String getIcResult() {
            return icResult;
        }

        public void setIcResult(String icResult) {
            this.icResult = icResult;
        }

        public void setIcRet(int icRet) {
            this.icRet = icRet;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public void setHasEcAuthCode(boolean hasEcAuthCode) {
            this.hasEcAuthCode = hasEcAuthCode;
        }

        public void setExpDate(String expDate) {
            this.expDate = expDate;
        }

        public void setCardSeqNo(String cardSeqNo) {
            this.cardSeqNo = cardSeqNo;
        }

        public void setTrack2(byte[] track2) {
            this.track2 = track2;
        }

        public void setPinPrompt(String pinPrompt) {
            this.pinPrompt = pinPrompt;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setScriptResult(byte[] scriptResult) {
            this.scriptResult = scriptResult;
        }

        public void setIcFallback(boolean icFallback) {
            this.icFallback = icFallback;
        }

        public void setTvr(String tvr) {
            this.tvr = tvr;
        }

        public void setTsi(String tsi) {
            this.tsi = tsi;
        }

        public byte[] getIssuerScript() {
            return issuerScript;
        }

        public void setRespCode(String respCode) {
            this.respCode = respCode;
        }
    }
}
