/*
 * Runs a card read through a WebSocket relay server and also sends commands straight to a local
 * reader, with the subclass doing the actual transport. startClient starts a worker HandlerThread,
 * connects on a separate thread and blocks on the shared latch until RESP_LOGIN arrives.
 * handleMessage then handles the server's commands: device assignment, bind, relayed reader data
 * and PREREAD batches. These drive a staged read (stage 1 search, 2 detect, 3 select and read)
 * through sendCommand and the subclass's onData, and reader replies return through handleFrame and
 * handleReply, which forward each step to the server and advance currentStep. Local calls such as
 * readSamVersion or sendApduCommand wrap a command with wrapCommand, send it through onData, wait
 * on cancelLatch and then read a result field that parseResponse filled, so all of them share
 * mutable fields and the busy flag.
 */
package com.cyrelio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyrelio.sdk.nfc.NfcReadClient;
import com.cyrelio.sdk.otg.OtgReadClient;
import com.cyrelio.sdk.serial.SerialReadClient;
import com.cyrelio.sdk.union.BtReadClient;
import com.cyrelio.sdk.utils.AESSecurity;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CommonUtil;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.websockets.WebSocketClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the transport through onData, checkReady, getReaderMac and getReaderType;
 * readerClient may point to another instance, and its runtime type selects framing, retry limits
 * and timeouts throughout.
 */
public abstract class KaerReadClient {
    /**
     * Holds the platform default hostname verifier returned by
     * HttpsURLConnection.getDefaultHostnameVerifier; no code in this class reads it.
     */
    public static final HostnameVerifier ALLOW_ALL_HOSTNAMES = HttpsURLConnection.getDefaultHostnameVerifier();

    public Context context = null;

    /**
     * The concrete reader whose class (NFC, Bluetooth, OTG or serial) decides framing in
     * sendCommand, retry limits in handleStatus and wait times in the local commands; startClient
     * or setReaderClient assigns it.
     */
    public KaerReadClient readerClient;

    public String userName;

    public WebSocketClient webSocketClient;

    public String serverAddress;
    public int serverPort;
    /**
     * startClient sets 7 before connecting so that 7 is returned if no login reply arrives in
     * time; RESP_LOGIN overwrites it with the server's resultCode, defaulting to 178, and
     * static_setResultCode lets other classes set it.
     */
    public int resultCode;

    public String readerMac;

    /**
     * getState and notifyResult treat the value 2 as relay mode, and any other value makes
     * getState return 7; no method in this class assigns it.
     */
    public int clientType;

    /**
     * Every local command returns 208 while this is set; resetReadState sets it at the start of a
     * relayed read and notifyResult clears it.
     */
    public boolean busy;

    public Handler handler;

    public HandlerThread workerThread;

    /**
     * Last percentage sent to the callback; updateProgress only ever raises it, and resetReadState
     * sets it back to 0.
     */
    public int progress;

    /**
     * Running byte count used to scale progress, added to by countBytes and handleReply;
     * startReading resets it to 0 for each attempt.
     */
    public int bytesReceived;

    /**
     * Number of failed select attempts in the current read; while it is 0 startReading searches or
     * detects first, and once it is above 0 startReading goes straight to selectCard.
     */
    public int retryCount;

    public long startTime;

    public String deviceMac;
    public String deviceToken;
    /**
     * Sequence byte written into each buildFrame; a BINDSAMV message sets it to a random start of
     * 0 to 22, and each frame increments it, so it wraps once cast to a byte.
     */
    public int messageSeq;
    public int randomDelay;

    /**
     * The step batch saved at step 4; while it is non-null, selectCard replays it on a retry and
     * resumes at step 5 instead of sending the select command again.
     */
    public JSONObject prereadJson;
    public String extraInfo;
    /**
     * 1 during NFC search, 2 during detect, 3 during select and data steps; handleReply uses it to
     * decide what a reader reply means.
     */
    public int stage;
    /**
     * Index of the reader reply being handled; handleReply keys responseJson by it and returns
     * currentStep - 1 to its caller.
     */
    public int currentStep;
    /**
     * handleResponse ignores relayed content equal to this array, so a repeated server delivery
     * does not send the same command twice; startReading clears it for every attempt.
     */
    public byte[] lastResponse;

    /**
     * Set by handleStatus when a retry is needed while a sequence is still running; the restart
     * then happens when handleReply ends the sequence or when a PREREAD message arrives.
     */
    public boolean selectPending;
    /**
     * True from the first relayed command that handleResponse forwards until handleReply ends the
     * sequence or gets a null command.
     */
    public boolean readStarted;

    /**
     * Read timeout posted by beginDetect for non-NFC, non-OTG readers; handleReply removes it once
     * a detect reply arrives.
     */
    public Runnable timeoutRunnable;

    /**
     * Collects Base64 reader replies keyed by step number until handleReply sends them as a
     * PREREAD batch; selectCard and each flush replace it with an empty object.
     */
    public JSONObject responseJson;

    public boolean otgMode;

    /**
     * Bind id from the server's BINDSAMV message; a non-zero value means a bind is active, so
     * notifyResult and disconnect send an unbind first.
     */
    public long samvBindId;

    public DeviceInfo deviceInfo;

    public String sessionToken;

    public OnClientCallback callback;

    /**
     * Single-use latch that launchLatch replaces on every wait; cancelLatch counts down only the
     * latest one, so each countdown releases at most the most recent waiter.
     */
    public CountDownLatch cancelLatch;

    public final int modeNone = 0;
    public final int modeOne = 1;
    public final int modeTwo = 2;

    /**
     * Last card result; returnResult and parseResponse set it, and RESP_READRESULT adds server
     * fields to it only when its retCode is 1.
     */
    public IDCardItem resultItem = null;
    /**
     * Only this array's length (37) is read here: handleReply uses dataItems.length + 7 = 44 as
     * the last step of a read sequence.
     */
    public String[] dataItems = new String[]{"", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""};

    /**
     * Key handed to AESSecurity.encrypt in sendText for messages sent to port 6891.
     */
    public String cryptoKey = "YOUR_AES_KEY_16B";

    /**
     * Platform trust managers for the default key store, handed to the WebSocket client in
     * connectWebSocket.
     */
    public TrustManager[] trustManagers = defaultTrustManagers();

    /**
     * TrustManagerFactory.init with a null KeyStore uses the system default trust store; the
     * checked exception is rethrown as IllegalStateException because a field initializer cannot
     * throw checked exceptions.
     */
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] emptyCmdB = new byte[]{};
    public final byte[] headerPrefix = new byte[]{};
    public final byte[] headerPrefix2 = new byte[]{};
    public final byte[] emptyCmdC = new byte[]{};
    public final byte[] emptyCmdD = new byte[]{};
    public final byte[] reservedCmd = new byte[]{};
    public final byte[] fillerBytes = new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55};
    public final byte[] commandPrefix = new byte[]{};
    public final byte[] cmdPowerUp = new byte[]{0x11, 0x00};
    public final byte[] cmdPowerDown = new byte[]{0x12, 0x00};
    public byte[] emptyCmdA = new byte[]{};
    public byte[] cmdSearch = new byte[]{};
    public byte[] cmdSearchOtg = new byte[]{};
    public byte[] cmdSelect = new byte[]{};
    /**
     * handleResponse forwards a relayed command only when the second content byte equals the OK or
     * warn byte; the error byte is not compared anywhere in this class.
     */
    public byte statusOkByte = (byte) 0x88;
    public byte statusErrByte = (byte) 0x84;
    public byte statusWarnByte = (byte) 0x82;

    public final byte[] emptyCmdE = new byte[]{};

    public final int maxReadSize = 1000;
    /**
     * Each two-byte code begins the body of a local command, and parseResponse compares the first
     * two bytes of a reply against these codes to decide which result field the reply fills.
     */
    public byte[] cmdGetVersion = {0x08, 0x01};
    public byte[] cmdGetSerial = {0x08, 0x20};
    public byte[] cmdGetSamId = {0x08, 0x61};
    public byte[] cmdSetBaud = {0x08, 0x62};
    public byte[] cmdSetPower = {0x08, 0x63};
    public byte[] cmdGetSmsc = {0x08, 0x64};
    public byte[] cmdGetInfo = {0x09, 0x01};
    public byte[] cmdReadCard9_5 = {0x09, 0x05};
    public byte[] cmdReadCard9_7 = {0x09, 0x07};
    public byte[] cmdReadCard5_1 = {0x05, 0x01};
    public byte[] cmdResetDevice = new byte[]{0x12, (byte) 0xFF};
    public byte[] cmdReadCard7_6 = {0x07, 0x06};
    public byte[] cmdReadCard7_16 = {0x07, 0x10};
    public byte[] cmdReadCard7_17 = {0x07, 0x11};
    public byte[] cmdReadCard7_34 = {0x07, 0x22};
    public byte[] cmdGetStatus = {0x30, 0x10};
    public byte[] cmdGetCode = {0x30, 0x33};
    public byte[] cmdSendApdu = {0x08, 0x10};
    public byte[] cmdPowerOn = {0x08, 0x02};
    public byte[] cmdPowerOff = {0x08, 0x03};
    public byte[] cmdReadCard9_10 = {0x09, (byte) 0x0A};
    public byte[] cmdReadCard9_18 = {0x09, 0x12};
    public byte[] cmdGetPowerState = {0x06, 0x05};
    public byte[] cmdGetVersion2 = {0x06, 0x01};
    public SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);

    /**
     * Marks which offline command is waiting for a reply with no matching code prefix: 1 for
     * searchIdCardOffline, 2 for selectIdCardOffline, 3 for readIdCardOffline; parseResponse
     * resets it to 0 once it consumes such a reply.
     */
    public int commandFlag;
    public final byte[] cmdGetMode = {0x20, 0x01};
    public final byte[] cmdGetFlag = {0x20, 0x02};
    public byte[] flagBytesOne;
    public byte[] flagBytesTwo;

    /**
     * These result fields are written by parseResponse; each caller first sets them to a no-reply
     * value, usually 2 or null, so that a timeout can be told apart from a reader error.
     */
    public int powerOnResult;
    public int powerOffResult;
    public byte[] resultBytesResult;

    public byte[] apduResponse;

    public String readStringResult = null;
    public int readShortResult = 0xFFFF;
    public byte[] readDataResult = null;
    public int readResultA = 0xFFFF;
    public int readResultB = 0xFFFF;
    public byte[] readSMSCResult;
    public byte[] infoBytes = null;

    public KaerReadClient() {
    }

    /**
     * LogUtils.setDebug is called on the class, so the setting applies to every client, not only
     * this instance.
     */
    public void setDebug(boolean debug) {
        LogUtils.setDebug(debug);
    }

    /**
     * Static accessors let the helper classes created here (ClientMessageHandler, ConnectTask,
     * ReadTimeoutTask) reach fields and private methods; setWorkerThread returns the thread it
     * stored.
     */
    public static HandlerThread getWorkerThread(KaerReadClient readCardClient) {
        return readCardClient.workerThread;
    }

    public static HandlerThread setWorkerThread(KaerReadClient readCardClient, HandlerThread workerThread) {
        readCardClient.workerThread = workerThread;
        return workerThread;
    }

    /**
     * Reads the content length from head bytes 5 and 6: for example 0x01, 0x02 gives 258, so bytes
     * 7 to 264 form the content, and copyOfRange pads with zeros if the frame is shorter. A frame
     * with the first header prefix goes to handleStatus as a final result. A frame with the second
     * header prefix is forwarded to the reader, but only once per attempt. The method is
     * synchronized so that concurrent deliveries are handled one at a time.
     */
    private synchronized void handleResponse(byte[] bytes) {
        byte[] headBytes = Arrays.copyOf(bytes, 7);
        // bytes 5 and 6 of the head hold the unsigned content length
        byte[] contentBytes = Arrays.copyOfRange(bytes, 7, (headBytes[5] & 0xFF) * 256 + 7 + (headBytes[6] & 0xFF));
        LogUtils.d(ByteUtils.toHexString(contentBytes));
        if (!Arrays.equals(lastResponse, contentBytes)) {
            lastResponse = contentBytes;
            byte[] headerBytes = Arrays.copyOfRange(bytes, 0, 5);
            if (Arrays.equals(headerBytes, headerPrefix)) {
                handleStatus(0, contentBytes);
            } else if (Arrays.equals(headerBytes, headerPrefix2)) {
                // Drops the trailing byte of the content before the status check and before
                // forwarding it to the reader.
                byte[] result = new byte[contentBytes.length - 1];
                System.arraycopy(contentBytes, 0, result, 0, result.length);
                try {
                    // Starting the timer and setting readStarted before sending keeps later
                    // relayed commands in the same attempt from being forwarded again as a new
                    // start.
                    if (!readStarted && (statusOkByte == result[1] || statusWarnByte == result[1])) {
                        startTime = System.currentTimeMillis();
                        readStarted = true;
                        sendCommand(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls the callback once for every percentage in between: going from 40 to 43 reports 41, 42
     * and 43. Targets at or below the current value, or above 100, are ignored, so progress never
     * moves backwards.
     */
    private synchronized void updateProgress(int newProgress) {
        if (progress >= newProgress || newProgress > 100) {
            return;
        }
        int oldProgress = progress;
        while (oldProgress < newProgress) {
            if (callback != null) {
                callback.onProgress(oldProgress + 1);
            }
            oldProgress++;
        }
        progress = newProgress;
    }

    /**
     * Treats 2115 received bytes as 100 percent: after 1058 bytes it reports 1058 * 100 / 2115 =
     * 50. A null array changes nothing.
     */
    private synchronized void countBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        bytesReceived += bytes.length;
        int newProgress = bytesReceived * 100 / 2115;
        reportProgress(newProgress);
    }

    private void reportProgress(int newProgress) {
        updateProgress(newProgress);
    }

    /**
     * Returns 8 at once when the address is empty or the port is 0. Otherwise it blocks the caller
     * for up to 10 seconds waiting for RESP_LOGIN to release the latch, then returns 7 if no reply
     * came or the server's resultCode if one did. Each call starts a new HandlerThread.
     */
    public int startClient(KaerReadClient reader, Context mContext, String ipAddress, int port, String client, String mac, boolean useTls) {
        LogUtils.d();
        if (TextUtils.isEmpty(ipAddress) || port == 0) {
            return 8;
        }

        workerThread = new HandlerThread("read_card");
        workerThread.start();
        // The handler runs on the worker thread's looper and is passed to WebSocketClient and to
        // beginDetect's postDelayed.
        handler = new ClientMessageHandler(this, workerThread.getLooper());

        readerClient = reader;
        context = mContext;
        userName = client;
        readerMac = mac;
        setServerAddress(ipAddress, port);
        resultCode = 7;
        // Connecting on its own thread leaves this thread free to wait on the latch just below.
        new Thread(new ConnectTask(this, ipAddress, port, useTls)).start();
        waitSeconds(10);
        LogUtils.d("" + resultCode);
        return resultCode;
    }

    private void setServerAddress(String ipAddress, int port) {
        serverAddress = ipAddress;
        serverPort = port;
    }

    /**
     * Builds the URL from a scheme chosen by useTls plus host and port, then gives the socket the
     * worker handler and the platform trust managers before connecting.
     */
    private void connectWebSocket(String ipAddress, int port, boolean useTls) {
        String url = (useTls ? "" : "") + "://" + ipAddress + ":" + port;
        webSocketClient = new WebSocketClient(URI.create(url), handler, null);
        webSocketClient.setTrustManagers(trustManagers);
        webSocketClient.connect();

        LogUtils.d("clientSocket.connect()");
    }

    /**
     * Encrypts only for port 6891 and only when str is non-null; when the socket is missing or not
     * open the message is logged and dropped, with no error reported to the caller.
     */
    private void sendText(String str) {
        if (webSocketClient != null) {
            // messages to this port are AES encrypted
            if (serverPort == 6891 && null != str) {
                str = AESSecurity.encrypt(str, cryptoKey);
            }
            LogUtils.d("send data ");
            if (!webSocketClient.isOpen()) {
                LogUtils.error("clientSendMsg androidClient.isOpen() false ");
                return;
            }
            webSocketClient.send(str);
        } else {
            LogUtils.error("androidClient==null");
        }
    }

    /**
     * Wraps a Base64 payload in a SEND_MESSAGE envelope together with the current bind id; on a
     * JSONException nothing is sent.
     */
    private void sendData(String str) {
        try {
            JSONObject jsonObject = newMessage();
            JSONObject msgObject = new JSONObject();
            msgObject.put("type", "");
            msgObject.put("", samvBindId);
            msgObject.put("data", str);
            jsonObject.put("msg", msgObject);

            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one server JSON message by its cmd field. A message without cmd, or with malformed
     * JSON, raises a JSONException inside the try, which is printed and ignored. RESP_LOGIN and
     * RESP_READRESULT release the latch, RESP_GETSAMVSERVER leads to a bind, and SEND_MESSAGE
     * carries bind, unbind, reader data and PREREAD notices.
     */
    private void handleMessage(String jsonData) throws IOException {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String cmd = jsonObject.getString("cmd");
            if ("PING".equals(cmd)) {
                sendPong();
            } else if ("RESP_LOGIN".equals(cmd)) {
                sessionToken = CommonUtil.optString(jsonObject, "sessionToken");
                // Storing the code before cancelLatch is required: startClient returns resultCode
                // as soon as the latch is released.
                resultCode = CommonUtil.optInt(jsonObject, "resultCode", 178);
                cancelLatch();
            } else if ("RESP_GETSAMVSERVER".equals(cmd)) {
                deviceToken = CommonUtil.optString(jsonObject, "deviceToken");
                deviceMac = CommonUtil.optString(jsonObject, "deviceMac");
                if (!TextUtils.isEmpty(deviceToken)) {
                    // Math.random() * 10 truncated to an int gives a value from 0 to 9.
                    randomDelay = (int) (Math.random() * 10.0);
                    sendBind(sessionToken);
                } else {
                    // With no device token the read ends at once; the server's resultCode is used,
                    // or 105 if it is absent.
                    IDCardItem returnData = new IDCardItem(CommonUtil.optInt(jsonObject, "resultCode", 105));
                    returnResult(returnData);
                }
            } else if ("RESP_READRESULT".equals(cmd)) {
                deviceToken = null;
                deviceMac = null;
                String uuid = CommonUtil.optString(jsonObject, "uuid");
                String nfcSignature = CommonUtil.optString(jsonObject, "nfcSignature");
                String timeTag = CommonUtil.optString(jsonObject, "timeTag");
                // Server fields are added only to a successful result (retCode 1); failed results
                // are left as they are.
                if (resultItem != null && resultItem.retCode == 1) {
                    resultItem.ethnicCode = extraInfo;
                    resultItem.certType = uuid;
                    resultItem.documentCode = nfcSignature;
                    resultItem.signingAuthority = timeTag;
                }
                LogUtils.d("resp_readresult");
                cancelLatch();
            } else if ("RESP_MESSAGE".equals(cmd)) {
                return;
            } else if ("SEND_MESSAGE".equals(cmd)) {
                JSONObject msgObj = jsonObject.getJSONObject("msg");

                String type = CommonUtil.optString(msgObj, "type");
                if ("BINDSAMV".equals(type)) {
                    samvBindId = CommonUtil.optLong(msgObj, "", 0L);
                    if (samvBindId != 0L) {
                        // Random starting sequence number for buildFrame, from 0 to 22, chosen
                        // before the read starts.
                        messageSeq = (int) (Math.random() * 23.0);
                        resetReadState();
                        startReading();
                    } else {
                        IDCardItem returnData = new IDCardItem(CommonUtil.optInt(jsonObject, "resultCode", 105));
                        returnResult(returnData);
                    }
                } else if ("UNBINDSAMV".equals(type)) {
                    LogUtils.d("resp_unbind");
                    samvBindId = 0L;
                } else if ("".equals(type)) {
                    // The Base64 payload is decoded and handed to handleResponse; a message with
                    // empty data is ignored.
                    String data = CommonUtil.optString(msgObj, "data");
                    if (!TextUtils.isEmpty(data)) {
                        handleResponse(Base64.decode(data));
                    }
                } else if ("PREREAD".equals(type)) {
                    // A PREREAD notice restarts the read only if a retry is queued and no sequence
                    // is currently running.
                    if (!readStarted && selectPending) {
                        startReading();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NFC and union Bluetooth readers get the raw command bytes; every other reader gets them
     * framed by buildNfcCommand.
     */
    private void sendCommand(byte[] bytes) {
        if (!(readerClient instanceof NfcReadClient) && !(readerClient instanceof BtReadClient)) {
            onData(buildNfcCommand(bytes));
        } else {
            onData(bytes);
        }
    }

    /**
     * Synchronized so that Base64 sends from the socket thread and the reader thread do not
     * interleave.
     */
    public synchronized void sendEncoded(byte[] bytes) {
        sendData(Base64.encode(bytes));
    }

    /**
     * If a put fails, the exception is printed and the partly built object is still sent.
     */
    private void sendLogin(String userName, String password) {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("cmd", "SEND_LOGIN");
            localJSONObject.put("transNum", 4626);
            localJSONObject.put("role", "client");
            localJSONObject.put("name", userName);
            localJSONObject.put("", password);

            localJSONObject.put("readerType", getReaderType());
            localJSONObject.put("readerMac", getReaderMac());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(localJSONObject);
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onReadStart(System.currentTimeMillis());
        }
    }

    /**
     * Asks the server to assign a device; the answer comes back as RESP_GETSAMVSERVER in
     * handleMessage.
     */
    public void requestSamServer() {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("cmd", "SEND_GETSAMVSERVER");
            localJSONObject.put("transNum", 1212);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(localJSONObject);
    }

    /**
     * The bind request goes inside the SEND_MESSAGE envelope from newMessage, which reads the
     * deviceToken and sessionToken fields; the answer comes back as a SEND_MESSAGE of type
     * BINDSAMV.
     */
    private void sendBind(String sessionToken) {
        JSONObject localJSONObject = null;
        try {
            localJSONObject = newMessage();
            JSONObject msgObject = new JSONObject();
            msgObject.put("type", "BINDSAMV");
            msgObject.put("userName", userName);
            localJSONObject.put("msg", msgObject);

            sendJson(localJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent in answer to each PING in handleMessage.
     */
    private void sendPong() {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("cmd", "PONG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(localJSONObject);
    }

    private void sendUnbind(long samvBindId) {
        try {
            JSONObject localJSONObject = newMessage();
            JSONObject msgObject = new JSONObject();
            msgObject.put("type", "UNBINDSAMV");
            msgObject.put("", samvBindId);
            localJSONObject.put("msg", msgObject);

            sendJson(localJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Addresses the envelope with the assigned deviceToken and the login sessionToken; org.json's
     * put removes a key when its value is null, so fields that are not set yet are left out.
     */
    private JSONObject newMessage() throws JSONException {
        JSONObject msgObject = new JSONObject();
        msgObject.put("cmd", "SEND_MESSAGE");
        msgObject.put("", deviceToken);
        msgObject.put("from", sessionToken);
        return msgObject;
    }

    private void sendJson(JSONObject jsonObject) {
        sendText(jsonObject.toString());
    }

    /**
     * A success (retCode 1) is sent as result 144 along with the card fields, and the period is
     * joined as effDate + "-" + expDate. Any other retCode is sent as the result by itself.
     */
    private void sendReadResult(IDCardItem returnData, long samvBindId) {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("cmd", "SEND_READRESULT");
            localJSONObject.put("transNum", 1212);
            localJSONObject.put("deviceToken", deviceToken);
            localJSONObject.put("deviceMac", deviceMac);
            localJSONObject.put("", samvBindId);
            if (returnData.retCode == 1) {
                localJSONObject.put("result", 144);
                localJSONObject.put("cardName", returnData.partyName);
                localJSONObject.put("cardNum", returnData.certNumber);
                localJSONObject.put("cardAddress", returnData.certAddress);

                localJSONObject.put("", returnData.gender);
                localJSONObject.put("period", returnData.effDate + "-" + returnData.expDate);
                localJSONObject.put("authority", returnData.certOrg);
                localJSONObject.put("birth", returnData.bornDay);
                localJSONObject.put("ethnicity", returnData.nation);

                if (!TextUtils.isEmpty(this.extraInfo)) {
                    localJSONObject.put("", extraInfo);
                }
            } else {
                localJSONObject.put("result", returnData.retCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(localJSONObject);
    }

    /**
     * Called when a bind succeeds and before startReading; it notifies the callback of the start,
     * marks the client busy and clears the retry count and the cached step data.
     */
    public void resetReadState() {
        notifyStart();
        progress = 0;
        busy = true;
        retryCount = 0;
        prereadJson = null;
        extraInfo = null;
    }

    /**
     * The first attempt searches (OTG mode) or detects; retries skip both and select at once. The
     * duplicate filter and the byte count are cleared so the new attempt starts fresh.
     */
    public void startReading() {
        LogUtils.d("begin read card");
        selectPending = false;
        readStarted = false;
        clearLastResponse();
        bytesReceived = 0;
        if (retryCount == 0) {
            if (otgMode) {
                beginNfcSearch();
            } else {
                beginDetect();
            }
        } else {
            selectCard();
        }
    }

    /**
     * Stage 1: handleReply moves to beginDetect when the search reply arrives.
     */
    private void beginNfcSearch() {
        stage = 1;
        currentStep = 1;
        sendCommand(cmdSearch);
    }

    /**
     * Arms a read timeout for readers that are neither NFC nor in OTG mode: 2500 ms for OTG or
     * serial clients, 1500 ms for the others. handleReply cancels it when the detect reply
     * arrives.
     */
    private void beginDetect() {
        stage = 2;
        currentStep = 2;
        if (!(readerClient instanceof NfcReadClient) && !otgMode) {
            timeoutRunnable = new ReadTimeoutTask(this);
            handler.postDelayed(timeoutRunnable, readerClient instanceof OtgReadClient || readerClient instanceof SerialReadClient ? 2500L : 1500L);
        }
        sendCommand(cmdSearchOtg);
    }

    /**
     * Enters stage 3 with an empty step batch. With no cached batch it sends the select command
     * and expects step 3; with a cached batch it sends that batch to the server and resumes at
     * step 5, skipping the steps already done.
     */
    private void selectCard() {
        stage = 3;
        responseJson = new JSONObject();
        startTime = System.currentTimeMillis();
        if (prereadJson == null) {
            currentStep = 3;
            sendCommand(cmdSelect);
        } else {
            currentStep = 5;
            sendPreread(prereadJson);
            sendEncoded(emptyCmdA);
        }
    }

    private void clearLastResponse() {
        lastResponse = null;
    }

    public abstract int checkReady();

    /**
     * Returns 7 when not in relay mode (clientType 2), 181 before login has produced a session
     * token, 208 while a read is running, and 0 when a read can start.
     */
    public int getState() {
        if (clientType != 2) {
            return 7;
        }
        if (TextUtils.isEmpty(sessionToken)) {
            return 181;
        }
        if (busy) {
            return 208;
        }
        return 0;
    }

    /**
     * Releases the current waiter; if no latch exists yet, nothing happens, and a later
     * launchLatch waits its full timeout.
     */
    public void cancelLatch() {
        LogUtils.d("cancelLatch " + (cancelLatch == null));
        try {
            if (cancelLatch != null) {
                cancelLatch.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns when the latch is released, the timeout passes or the thread is interrupted, without
     * saying which; callers tell the cases apart by checking the result fields they reset
     * beforehand.
     */
    public void launchLatch(int timeout, TimeUnit timeUnit) {
        cancelLatch = new CountDownLatch(1);
        try {
            LogUtils.d("launchLatch start " + timeout);
            cancelLatch.await(timeout, timeUnit);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-zero status ends the read with that code. Otherwise byte 0x90 (-112) at index 2 is the
     * only success value. On any other byte the read is retried, up to 2 times for Bluetooth and 3
     * times otherwise: with retryCount 0 a failure sets it to 1 and restarts, or marks a pending
     * retry if a sequence is running. The failure after the last retry returns that byte as the
     * result code.
     */
    public void handleStatus(int newStatus, byte[] resultByte) {
        if (readerClient instanceof NfcReadClient) {
            ((NfcReadClient) readerClient).stopPolling();
        }

        if (newStatus != 0) {
            returnResult(new IDCardItem(newStatus));
        } else if (resultByte != null) {
            if (resultByte[2] != -112) {
                LogUtils.error(ByteUtils.toHexString(resultByte));
                int retry = (readerClient instanceof BtReadClient) ? 2 : 3;

                if (retryCount < retry) {
                    retryCount++;
                    if (readStarted) {
                        selectPending = true;
                    } else {
                        startReading();
                    }
                } else {
                    returnResult(new IDCardItem(resultByte[2]));
                }
            } else {
                IDCardItem newItem = new IDCardItem(resultByte);
                // Jumps progress to 100 on success, in case the byte count did not reach it.
                if (progress != 100) {
                    updateProgress(100);
                }
                returnResult(newItem);
            }
        }
    }

    /**
     * Stores the result before releasing the latch, so the released waiter sees it.
     */
    public void returnResult(IDCardItem returnData) {
        LogUtils.d("return Data");
        this.resultItem = returnData;
        cancelLatch();
    }

    public void setOtgMode(boolean otgMode) {
        this.otgMode = otgMode;
    }

    public void setReaderClient(KaerReadClient reader) {
        readerClient = reader;
    }

    /**
     * In relay mode it sends the result to the server, unbinds if a bind is active, and waits up
     * to 5 seconds for RESP_READRESULT, which adds server fields to resultItem and releases the
     * latch.
     */
    public void notifyResult(IDCardItem returnData) {
        LogUtils.d("notifyResult");

        busy = false;
        if (clientType == 2) {
            sendReadResult(returnData, samvBindId);
            if (samvBindId != 0L) {
                sendUnbind(samvBindId);
            }
            waitSeconds(5);
        }
    }

    /**
     * Changes the object passed in by adding the PREREAD type and the bind id, then sends it
     * inside a SEND_MESSAGE envelope.
     */
    public void sendPreread(JSONObject data) {
        try {
            JSONObject message = newMessage();
            data.put("type", "PREREAD");
            data.put("", samvBindId);
            message.put("msg", data);
            sendJson(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static VersionInfo createVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setVersionName("5.7.5");
        versionInfo.setVersionCode(42);
        versionInfo.setRemark("");
        return versionInfo;
    }

    public static String getUserName(KaerReadClient readCardClient) {
        return readCardClient.userName;
    }

    public static int getServerPort(KaerReadClient readCardClient) {
        return readCardClient.serverPort;
    }

    public static String getClientMac(KaerReadClient readCardClient) {
        return readCardClient.readerMac;
    }

    public static String getCryptoKey(KaerReadClient readCardClient) {
        return readCardClient.cryptoKey;
    }

    public static void connectSocket(KaerReadClient readCardClient, String ipAddress, int port, boolean useTls) {
        readCardClient.connectWebSocket(ipAddress, port, useTls);
    }

    public static void sendLoginFor(KaerReadClient readCardClient, String userName, String password) {
        readCardClient.sendLogin(userName, password);
    }

    public static void processIncoming(KaerReadClient readCardClient, String jsonData) throws IOException {
        readCardClient.handleMessage(jsonData);
    }

    /**
     * Stores the code and returns it, so the caller can assign and use it in one expression.
     */
    public static int static_setResultCode(KaerReadClient readCardClient, int resultCode) {
        readCardClient.resultCode = resultCode;
        return resultCode;
    }

    public abstract void onData(byte[] data);

    /**
     * Routes a reply by its first two bytes, and for a flagged command by commandFlag. It returns
     * false only when nothing matches. For a success, the body is the responseLength - 4 bytes
     * starting at index 3: responseLength 10 gives 6 bytes from index 3. Code prefixes are checked
     * before commandFlag, so a reply that starts with a known code is never used as a flagged
     * reply.
     */
    public boolean parseResponse(byte[] contentBytes, int responseLength) {
        byte[] responseBytes = Arrays.copyOf(contentBytes, 2);
        if (Arrays.equals(cmdGetVersion, responseBytes)) {
            if (contentBytes[2] == -112) {
                try {
                    readStringResult = new String(contentBytes, 3, responseLength - 4, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the status byte becomes a signed decimal string, so byte 0x84 gives
                // "-124".
                readStringResult = "" + (int) contentBytes[2];
            }
        } else if (Arrays.equals(cmdGetSamId, responseBytes)) {
            if (contentBytes[2] == -112) {
                readDataResult = new byte[responseLength - 4];
                System.arraycopy(contentBytes, 3, readDataResult, 0, readDataResult.length);
            } else {
                readShortResult = contentBytes[2];
            }
        } else if (Arrays.equals(cmdSetBaud, responseBytes)) {
            if (contentBytes[2] == -112) {
                readResultA = 1;
            } else {
                readResultA = contentBytes[2];
            }
        } else if (Arrays.equals(cmdSetPower, responseBytes)) {
            if (contentBytes[2] == -112) {
                readResultB = 1;
            } else {
                readResultB = contentBytes[2];
            }
        } else if (Arrays.equals(cmdGetSmsc, responseBytes)) {
            readSMSCResult = contentBytes;
        } else if (Arrays.equals(cmdGetInfo, responseBytes)) {
            if (contentBytes[2] == -112) {
                infoBytes = new byte[responseLength - 4];
                System.arraycopy(contentBytes, 3, infoBytes, 0, infoBytes.length);
            } else {
                infoBytes = null;
            }
        } else if (Arrays.equals(cmdSendApdu, responseBytes)) {
            LogUtils.d("" + ByteUtils.toHexStringLimited(contentBytes, 100));

            if (contentBytes[2] == -112) {
                apduResponse = new byte[responseLength - 4];
                System.arraycopy(contentBytes, 3, apduResponse, 0, apduResponse.length);
            } else {
                apduResponse = new byte[]{contentBytes[2]};
            }
        } else if (Arrays.equals(cmdPowerOn, responseBytes)) {
            LogUtils.d("cmd_power_on " + ByteUtils.toHexStringLimited(contentBytes, 100));

            if (contentBytes[2] == -112) {
                powerOnResult = 0;
            } else {
                powerOnResult = contentBytes[2];
            }
        } else if (Arrays.equals(cmdPowerOff, responseBytes)) {
            LogUtils.d("cmd_power_off " + ByteUtils.toHexStringLimited(contentBytes, 100));

            if (contentBytes[2] == -112) {
                powerOffResult = 0;
            } else {
                powerOffResult = contentBytes[2];
            }
        } else if (Arrays.equals(cmdGetStatus, responseBytes)) {
            if (contentBytes[2] == -112) {
                // The last byte is removed before the card data is parsed.
                resultItem = new IDCardItem(Arrays.copyOf(contentBytes, contentBytes.length - 1));
            } else {
                resultItem = new IDCardItem(contentBytes[2]);
            }
        } else if (Arrays.equals(cmdGetCode, responseBytes)) {
            if (contentBytes[2] == -112) {
                resultItem = new IDCardItem(1);
            } else {
                resultItem = new IDCardItem(contentBytes[2]);
            }
        } else if (Arrays.equals(cmdGetVersion2, responseBytes) || Arrays.equals(cmdGetPowerState, responseBytes)) {
            if (contentBytes[2] == -112) {
                // Keeps the bytes from index 4 up to, but not including, the last byte; a failure
                // stores only the status byte, which is how readPowerState tells the two apart by
                // length.
                resultBytesResult = Arrays.copyOfRange(contentBytes, 4, contentBytes.length - 1);
            } else {
                resultBytesResult = new byte[]{contentBytes[2]};
            }
        } else if (commandFlag == 1) {
            LogUtils.d(" commandFlag 1 " + responseLength);
            flagBytesOne = Arrays.copyOf(contentBytes, 3);
            commandFlag = 0;
        } else if (commandFlag == 2) {
            LogUtils.d(" commandFlag 2 " + responseLength);
            flagBytesTwo = Arrays.copyOf(contentBytes, 3);
            commandFlag = 0;
        } else if (commandFlag == 3) {
            LogUtils.d(" commandFlag 3 " + responseLength);
            // A flagged status read longer than 1000 bytes is taken as full card data; a shorter
            // one is taken as a failure carrying the status byte at index 2.
            if (responseLength > 1000) {
                resultItem = new IDCardItem(contentBytes);
            } else {
                resultItem = new IDCardItem(contentBytes[2]);
            }
            commandFlag = 0;
        } else if (responseBytes[0] == 0 && responseBytes[1] == 0 && contentBytes[2] == 0x21) {
            LogUtils.d("");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a frame: A5 A5, sequence number, type, length, payload and an XOR checksum.
     */
    public synchronized byte[] buildFrame(byte type, byte[] payload) {
        // Worked size: a 3-byte payload gives a length field of 10 (7 + 3), which equals the full
        // frame size: two 0xA5 (-91) sync bytes, sequence, type, two length bytes, payload and
        // checksum. The XOR starts at index 2, so the sync bytes are left out.
        byte checksum = 0;
        int length;
        if (payload != null) {
            length = payload.length;
        } else {
            length = 0;
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer(10);
        buffer.append(-91);
        buffer.append(-91);
        buffer.append((byte) messageSeq++);
        buffer.append(type);
        byte[] lengthBytes = toLengthBytes(length + 7);
        buffer.append(lengthBytes, 0, lengthBytes.length);
        if (length > 0) {
            buffer.append(payload, 0, payload.length);
        }
        for (int i = 2; i < buffer.length(); i++) {
            checksum = (byte) (buffer.byteAt(i) ^ checksum);
        }
        buffer.append(checksum);
        return buffer.toByteArray();
    }

    /**
     * Big-endian 16 bits: 258 gives 0x01, 0x02; any bits above 65535 are dropped.
     */
    public byte[] toLengthBytes(int length) {
        return new byte[]{(byte) (length >> 8 & 0xff), (byte) (length & 0xff)};
    }

    /**
     * The length field counts the data plus the checksum byte, so 2 data bytes give 3. The XOR
     * covers bytes from index 5 to the end of the frame and is appended last.
     */
    public synchronized byte[] buildCommand(byte[] data, byte type) {
        ByteArrayBuffer buffer = new ByteArrayBuffer(10);
        buffer.append(commandPrefix, 0, commandPrefix.length);
        buffer.append(type);
        byte[] lengthBytes = toLengthBytes(data.length + 1);
        buffer.append(lengthBytes, 0, lengthBytes.length);
        buffer.append(data, 0, data.length);
        byte[] frame = buffer.toByteArray();
        byte checksum = 0;
        for (int i = 5; i < frame.length; i++) {
            checksum ^= frame[i];
        }
        ByteArrayBuffer result = new ByteArrayBuffer(frame.length + 1);
        result.append(frame, 0, frame.length);
        result.append(checksum);
        return result.toByteArray();
    }

    /**
     * Every local command in this class is framed with type byte 105 (0x69).
     */
    public synchronized byte[] wrapCommand(byte[] data) {
        return buildCommand(data, (byte) 105);
    }

    /**
     * Same layout as buildCommand but with no type byte: prefix, length (data + 1), data, then the
     * XOR of bytes from index 5.
     */
    public synchronized byte[] buildNfcCommand(byte[] data) {
        ByteArrayBuffer buffer = new ByteArrayBuffer(10);
        buffer.append(headerPrefix2, 0, headerPrefix2.length);
        byte[] lengthBytes = toLengthBytes(data.length + 1);
        buffer.append(lengthBytes, 0, lengthBytes.length);
        buffer.append(data, 0, data.length);
        byte[] frame = buffer.toByteArray();
        byte checksum = 0;
        for (int i = 5; i < frame.length; i++) {
            checksum ^= frame[i];
        }
        ByteArrayBuffer result = new ByteArrayBuffer(frame.length + 1);
        result.append(frame, 0, frame.length);
        result.append(checksum);
        return result.toByteArray();
    }

    /**
     * Only frames whose first five header bytes match the second header prefix are processed:
     * header and payload are joined again, and the payload minus its last byte is passed on as the
     * response. It returns handleReply's step index, or 0 for any other frame. The header must
     * have at least 5 bytes and the payload at least 1.
     */
    public synchronized int handleFrame(byte[] header, byte[] payload) {
        byte[] prefix = new byte[5];
        System.arraycopy(header, 0, prefix, 0, prefix.length);
        LogUtils.d("" + ByteUtils.toHexString(payload));
        if (Arrays.equals(headerPrefix2, prefix)) {
            ByteArrayBuffer buffer = new ByteArrayBuffer(header.length + payload.length);
            buffer.append(header, 0, header.length);
            buffer.append(payload, 0, payload.length);
            return handleReply(buffer.toByteArray(), Arrays.copyOf(payload, payload.length - 1));
        }
        return 0;
    }

    /**
     * A null command means the reader sent nothing: the sequence stops, and a serial reader that
     * has not reached stage 3 fails with status 2. A null response, or a two-byte response
     * starting with 0xFF, fails the read with 128. Every other reply moves the staged read
     * forward, and the method returns the step index for the caller.
     */
    public int handleReply(byte[] command, byte[] response) {
        if (command == null) {
            readStarted = false;
            if (stage < 3 && readerClient instanceof SerialReadClient) {
                handleStatus(2, null);
            }
            return -1;
        }
        if (response != null && (response.length != 2 || response[0] != -1)) {
            // Stage 1 search reply: move on to detect.
            if (stage == 1) {
                LogUtils.d("search card " + ByteUtils.toHexString(command));
                beginDetect();
                return currentStep - 1;
            }
            // Data steps of stage 3. A detect reply skips this block and goes to the timeout
            // cancel and selectCard below.
            if (stage != 2 && currentStep != 2) {
                try {
                    responseJson.put(String.valueOf(currentStep), Base64.encode(command));
                    // Steps 4, 16, 30 and 44 send the batch collected so far as PREREAD. Step 4
                    // also keeps the first 16 response bytes as extraInfo when the response is
                    // longer than 16, and caches the batch for retries.
                    if (currentStep == 4 || currentStep == 16 || currentStep == 30 || currentStep == 44) {
                        sendPreread(responseJson);
                        if (currentStep == 4) {
                            if (response.length > 16) {
                                extraInfo = ByteUtils.bytesToString(Arrays.copyOf(response, 16));
                            }
                            sendEncoded(emptyCmdA);
                            prereadJson = responseJson;
                        }
                        responseJson = new JSONObject();
                    } else if (currentStep == 5 || currentStep == 6) {
                        sendEncoded(command);
                    } else if (currentStep == 7 && !Arrays.equals(emptyCmdB, response)) {
                        responseJson = new JSONObject();
                        sendEncoded(command);
                    } else if (currentStep == 31 && Arrays.equals(command, new byte[]{})) {
                        // Setting the step to 44 (37 + 7) means the increment below makes it 45,
                        // which passes the end check and ends the sequence early.
                        currentStep = dataItems.length + 7;
                    } else if (currentStep == 32 && response.length == 83
                            && Arrays.equals(new byte[]{}, Arrays.copyOf(response, 5))) {
                        currentStep = dataItems.length + 7;
                    }
                    currentStep++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    bytesReceived += response.length;
                }
                // Progress is updated every third step, with 2200 bytes treated as 100 percent:
                // 1100 bytes gives 50.
                if (currentStep % 3 == 0) {
                    updateProgress(bytesReceived * 100 / 2200);
                }
                int step = currentStep;
                // The sequence ends at step 7, at any step above 44, or at step 8 under the
                // response check; a retry that was queued during the sequence then starts here.
                if (step == 7 || step > dataItems.length + 7 || step == 8 && !Arrays.equals(emptyCmdB, response)) {
                    readStarted = false;
                    if (selectPending) {
                        startReading();
                    }
                }
                return currentStep - 1;
            }
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            LogUtils.d("select card " + ByteUtils.toHexString(command));
            selectCard();
            return currentStep - 1;
        }
        handleStatus(128, (byte[]) null);
        // Returns 44, the final step index, so the caller sees the sequence as finished.
        return dataItems.length + 7;
    }

    /**
     * Counts the bytes for progress before relaying them to the server as Base64; null data is
     * only logged.
     */
    public synchronized void sendToServer(byte[] data) {
        if (data == null) {
            LogUtils.error("");
            return;
        }
        countBytes(data);
        sendEncoded(data);
    }

    /**
     * The unbind is sent before the socket closes, because sendText drops messages once the socket
     * is gone; the client field is cleared so later sends only log an error.
     */
    public void disconnect() {
        if (samvBindId != 0L) {
            sendUnbind(samvBindId);
        }
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    public void setCallback(OnClientCallback callback) {
        this.callback = callback;
    }

    public int getStep() {
        return currentStep;
    }

    public int getClientType() {
        return clientType;
    }

    public abstract String getReaderMac();

    public abstract int getReaderType();

    /**
     * Blocks on a new latch for up to the given number of seconds.
     */
    public void waitSeconds(int seconds) {
        launchLatch(seconds, TimeUnit.SECONDS);
    }

    public void waitTenSeconds() {
        waitSeconds(10);
    }

    /**
     * Waits up to 1200 ms for OTG and 3 s for other readers, then returns byte 2 of the reply as
     * an unsigned value (0x84 gives 132), or 2 when no reply came. commandFlag is reset after the
     * wait so a late reply is not taken as this one.
     */
    public int searchIdCardOffline() {
        commandFlag = 1;
        flagBytesOne = null;
        byte[] commandBytes = wrapCommand(cmdGetMode);
        onData(commandBytes);
        if (readerClient instanceof OtgReadClient) {
            launchLatch(1200, TimeUnit.MILLISECONDS);
        } else {
            waitSeconds(3);
        }
        commandFlag = 0;
        if (Arrays.equals(new byte[]{}, flagBytesOne)) {
            return 0;
        }
        if (flagBytesOne != null) {
            return flagBytesOne[2] & 0xFF;
        }
        return 2;
    }

    /**
     * Same pattern as searchIdCardOffline with flag 2: waits up to 1 s for OTG and 3 s otherwise,
     * and returns byte 2 unsigned, or 2 when no reply came.
     */
    public int selectIdCardOffline() {
        commandFlag = 2;
        flagBytesTwo = null;
        byte[] commandBytes = wrapCommand(cmdGetFlag);
        onData(commandBytes);
        if (readerClient instanceof OtgReadClient) {
            waitSeconds(1);
        } else {
            waitSeconds(3);
        }
        commandFlag = 0;
        if (Arrays.equals(new byte[]{}, flagBytesTwo)) {
            return 0;
        }
        if (flagBytesTwo != null) {
            return flagBytesTwo[2] & 0xFF;
        }
        return 2;
    }

    /**
     * Presetting a result with code 2 makes a timeout return 2; parseResponse replaces it when the
     * reply arrives within 2 s (OTG) or 5 s (other readers).
     */
    public int readIdCardOffline() {
        commandFlag = 3;
        resultItem = new IDCardItem(2);
        byte[] commandBytes = wrapCommand(cmdGetStatus);
        onData(commandBytes);
        if (readerClient instanceof OtgReadClient) {
            waitSeconds(2);
        } else {
            waitSeconds(5);
        }
        commandFlag = 0;
        return resultItem.retCode;
    }

    /**
     * After the power-on wait it clears busy and sends a follow-up APDU into a 64-byte buffer. It
     * returns that APDU's status rather than powerOnResult, so the caller sees the follow-up
     * result.
     */
    public int readPowerOn() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        if (busy) {
            return 208;
        }
        busy = true;
        powerOnResult = 2;
        byte[] commandBytes = wrapCommand(cmdPowerOn);
        LogUtils.d(ByteUtils.toHexStringLimited(commandBytes, 100));

        onData(commandBytes);

        waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
        busy = false;
        stateResult = sendApduCommand(new byte[]{}, new byte[64], new short[1]);
        LogUtils.d("" + stateResult);
        return stateResult;
    }

    /**
     * Returns 0 after the wait whenever the reader is ready and not busy; powerOffResult is filled
     * by parseResponse but is not returned.
     */
    public int readPowerOff() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        if (busy) {
            return 208;
        }

        busy = true;
        powerOffResult = 2;
        byte[] commandBytes = wrapCommand(cmdPowerOff);
        LogUtils.d(ByteUtils.toHexStringLimited(commandBytes, 100));
        onData(commandBytes);
        waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
        busy = false;
        return 0;
    }

    /**
     * No busy check here. A one-byte result is a reader error and is returned as it is, a longer
     * result returns 0, and no result returns 2.
     */
    public int readPowerState() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }

        resultBytesResult = null;

        byte[] commandBytes = wrapCommand(cmdGetPowerState);
        onData(commandBytes);
        waitSeconds(readerClient instanceof OtgReadClient ? 5 : 2);
        if (resultBytesResult != null) {
            if (resultBytesResult.length == 1) {
                return resultBytesResult[0];
            }
            return 0;
        }
        return 2;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Failures come back as a single-byte array: the checkReady code, or 2 when no reply arrived;
     * a success returns the trimmed payload from parseResponse.
     */
    public byte[] readCardStatus() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return new byte[]{(byte) stateResult};
        }
        resultBytesResult = null;
        byte[] commandBytes = wrapCommand(cmdGetVersion2);
        onData(commandBytes);
        waitSeconds(readerClient instanceof OtgReadClient ? 5 : 2);
        if (resultBytesResult != null) {
            return resultBytesResult;
        }
        return new byte[]{(byte) 2};
    }

    /**
     * Sends the SAM id code followed by cardType. If the reply is all 0xFF, foundFlag[0] is set to
     * 0. Otherwise the first 9 bytes become 18 digits, and serial gets the digits from index 3, up
     * to serial.length of them, so serial can hold at most 15. Type 3 also decodes bytes 9 to 17
     * into secondSerial, so it needs an 18-byte reply. It returns 1 after a reply, the error
     * status otherwise, or 208 while busy.
     */
    public int readSamInfo(byte cardType, byte[] foundFlag, byte[] serial, byte[] serialLength,
                          byte[] secondSerial, byte[] secondSerialLength) {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        readShortResult = 2;
        readDataResult = null;
        if (busy) {
            readShortResult = 208;
            return readShortResult;
        }
        busy = true;
        byte[] commandBytes = new byte[3];
        System.arraycopy(cmdGetSamId, 0, commandBytes, 0, cmdGetSamId.length);
        commandBytes[2] = cardType;

        onData(wrapCommand(commandBytes));
        waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
        busy = false;
        if (readDataResult != null) {
            // a response made only of 0xFF bytes means no serial number
            for (int i = 0; i < readDataResult.length; i++) {
                if (readDataResult[i] != -1) {
                    foundFlag[0] = 1;
                    break;
                }
                if (i == readDataResult.length - 1) {
                    foundFlag[0] = 0;
                    return 1;
                }
            }
            byte[] devideSlice = new byte[9];
            System.arraycopy(readDataResult, 0, devideSlice, 0, 9);
            byte[] hexSlice1 = toHexAscii(devideSlice);
            serialLength[0] = 15;
            System.arraycopy(hexSlice1, 3, serial, 0, serial.length);
            if (cardType == 3) {
                System.arraycopy(readDataResult, 9, devideSlice, 0, 9);
                byte[] hexSlice2 = toHexAscii(devideSlice);
                secondSerialLength[0] = 15;
                System.arraycopy(hexSlice2, 3, secondSerial, 0, secondSerial.length);
            }
            return 1;
        }
        return readShortResult;
    }

    /**
     * Returns the reader's version text, "208" while busy, "2" when no reply came, or the status
     * byte as a signed decimal string.
     */
    public String readSamVersion() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return String.valueOf(stateResult);
        }
        readStringResult = "2";

        if (busy) {
            readStringResult = "208";
        } else {
            busy = true;

            byte[] commandBytes = wrapCommand(cmdGetVersion);
            onData(commandBytes);
            waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
            busy = false;
        }
        return readStringResult;
    }

    /**
     * Packs preData, and sufData if given, into 9 bytes each with packNumber, joins them after the
     * two-byte code and waits for the reply. It then sleeps 500 ms and returns readResultA: 1 on
     * success, the status byte on an error, 2 with no reply, 208 while busy.
     */
    public int writeSamData(byte[] preData, byte[] sufData) {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }

        byte[] finalBytes;
        byte[] targetBytes;
        byte[] sourceBytes;

        readResultA = 2;
        if (busy) {
            readResultA = 208;
            return readResultA;
        }
        busy = true;
        targetBytes = packNumber(preData);
        if (sufData != null) {
            sourceBytes = packNumber(sufData);
            finalBytes = new byte[targetBytes.length + sourceBytes.length];
            System.arraycopy(targetBytes, 0, finalBytes, 0, targetBytes.length);
            System.arraycopy(sourceBytes, 0, finalBytes, targetBytes.length, sourceBytes.length);
        } else {
            finalBytes = new byte[targetBytes.length];
            System.arraycopy(targetBytes, 0, finalBytes, 0, targetBytes.length);
        }
        byte[] databytes = new byte[finalBytes.length + 2];
        System.arraycopy(cmdSetBaud, 0, databytes, 0, 2);
        System.arraycopy(finalBytes, 0, databytes, 2, finalBytes.length);
        onData(wrapCommand(databytes));
        waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
        busy = false;
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return readResultA;
    }

    public int writeSamId(String str, byte cardType) {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        readResultB = 2;
        if (busy) {
            readResultB = 208;
            return readResultB;
        }
        busy = true;

        String fullStr = str + "";
        try {
            byte[] cardBytes = fullStr.getBytes("UTF-8");
            byte[] newByte = new byte[cardBytes.length];
            // Swaps each adjacent pair of bytes before BCD packing, so "1234" becomes "2143".
            for (int i = 0; i < cardBytes.length; i += 2) {
                newByte[i] = cardBytes[i + 1];
                newByte[i + 1] = cardBytes[i];
            }
            byte[] bcdBytes = packBcd(newByte);

            byte[] bodyBytes = {};
            System.arraycopy(bcdBytes, 0, bodyBytes, 4, 6);

            byte[] commandBytes = new byte[bodyBytes.length + 2];
            System.arraycopy(cmdSetPower, 0, commandBytes, 0, 2);
            System.arraycopy(bodyBytes, 0, commandBytes, 2, bodyBytes.length);
            onData(wrapCommand(commandBytes));
            waitSeconds(!(readerClient instanceof OtgReadClient) ? 5 : 10);
            busy = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return readResultB;
    }

    /**
     * Records the reader kind as 1 (the bt package Bluetooth client, a different class from the
     * union BtReadClient checked elsewhere), 2 NFC, 3 OTG, 4 serial, or 5 otherwise. It then waits
     * up to 5000 ms (OTG) or 2000 ms for the info reply; retCode stays 2 if none comes, and
     * becomes 0 when parsing succeeds.
     */
    public DeviceInfo readDeviceInfo() {
        byte deviceType;
        if (readerClient instanceof com.cyrelio.sdk.bt.BtReadClient) {
            deviceType = 1;
        } else if (readerClient instanceof NfcReadClient) {
            deviceType = 2;
        } else if (readerClient instanceof OtgReadClient) {
            deviceType = 3;
        } else if (readerClient instanceof SerialReadClient) {
            deviceType = 4;
        } else {
            deviceType = 5;
        }

        deviceInfo = new DeviceInfo(deviceType);

        int stateResult = checkReady();
        if (stateResult != 0) {
            deviceInfo.retCode = stateResult;
            return deviceInfo;
        }
        deviceInfo.retCode = 2;
        if (busy) {
            deviceInfo.retCode = 208;
            return deviceInfo;
        }
        busy = true;
        infoBytes = null;

        byte[] buffer = wrapCommand(cmdGetInfo);
        onData(buffer);
        boolean isBluetooth = readerClient instanceof BtReadClient;

        launchLatch(readerClient instanceof OtgReadClient ? 5000 : 2000, TimeUnit.MILLISECONDS);
        if (infoBytes != null) {
            LogUtils.d("bt receive 0x11 " + ByteUtils.toHexString(infoBytes));
            parseDeviceInfo(infoBytes);
        }
        busy = false;
        return this.deviceInfo;
    }

    /**
     * Splits the text on underscores: field 0 is the model, field 1 sets both version fields, and
     * field 2 is padded on the left with zeros and cut to its last 16 characters before becoming
     * serial bytes, so "AB_1.0_123" gives "0000000000000123". Any exception is printed and leaves
     * the fields set so far.
     */
    public void parseDeviceInfo(byte[] bytes) {
        try {
            if (bytes == null) {
                return;
            }
            LogUtils.d("" + new String(bytes));

            String deviceInfo = new String(bytes);
            this.deviceInfo.rawInfo = deviceInfo;
            String[] info = deviceInfo.split("_");
            this.deviceInfo.model = info[0];
            if (info.length > 1) {
                this.deviceInfo.softwareVersion = this.deviceInfo.hardwareVersion = info[1];
            }
            this.deviceInfo.retCode = 0;
            if (info.length > 2) {
                StringBuilder finId = new StringBuilder("0000000000000000");
                finId.append(info[2]);
                this.deviceInfo.serialNumber = ByteUtils.stringToBytes(finId.substring(finId.length() - 16, finId.length()), "UTF-8");
            }
            int supportUsbIndex = deviceInfo.indexOf("");
            if (supportUsbIndex != -1) {
                if (deviceInfo.indexOf("_", supportUsbIndex) != -1) {
                    this.deviceInfo.softwareVersion = deviceInfo.substring(supportUsbIndex, deviceInfo.indexOf("_", supportUsbIndex));
                } else {
                    this.deviceInfo.softwareVersion = deviceInfo.substring(supportUsbIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends cmdSendApdu plus the command and waits up to 10 s. A one-byte reply is returned as an
     * error status; a longer reply is copied into resultBytes, which must be large enough, its
     * length goes into resultLength[0] and 0 is returned. No reply returns 2, and any null
     * argument returns -1 without sending. It sets busy without checking it first.
     */
    public int sendApduCommand(byte[] commandBytes, byte[] resultBytes, short[] resultLength) {
        LogUtils.d("sendApduCommand begin");

        int result = checkReady();
        if (result != 0) {
            return result;
        }
        if (!(commandBytes == null || resultBytes == null || resultLength == null)) {
            busy = true;
            byte status = 2;
            byte[] finalBytes = new byte[commandBytes.length + cmdSendApdu.length];
            System.arraycopy(cmdSendApdu, 0, finalBytes, 0, cmdSendApdu.length);
            System.arraycopy(commandBytes, 0, finalBytes, cmdSendApdu.length, commandBytes.length);

            apduResponse = null;
            byte[] finalData = wrapCommand(finalBytes);
            onData(finalData);
            waitSeconds(10);
            busy = false;
            if (apduResponse != null) {
                if (apduResponse.length == 1) {
                    status = apduResponse[0];
                } else {
                    System.arraycopy(apduResponse, 0, resultBytes, 0, apduResponse.length);
                    short[] lengthInfo = new short[]{(short) apduResponse.length};
                    System.arraycopy(lengthInfo, 0, resultLength, 0, 1);
                    status = 0;
                }
            }
            LogUtils.d("sendApduCommand end " + (int) status);
            return status;
        }
        return -1;
    }

    /**
     * Runs three APDUs in order, each only if the one before returned 0, then copies the first 10
     * bytes of the last reply into resultBytes and sets rst[0] to 10. That last reply and
     * resultBytes must each hold at least 10 bytes.
     */
    public int readApduResponse(byte[] resultBytes, short[] rst) {
        int stateResult;
        byte[] headerBytes = new byte[]{};
        byte[] safetyBytes = new byte[]{};
        byte[] checkSumBytes = new byte[]{};
        byte[] responseBytes = new byte[100];
        short[] rst2 = new short[1];
        stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        if (resultBytes == null || rst == null) {
            return -1;
        }

        byte[] finalData;
        stateResult = sendApduCommand(headerBytes, responseBytes, rst2);

        if (stateResult == 0) {
            stateResult = sendApduCommand(safetyBytes, responseBytes, rst2);
        }
        if (stateResult == 0) {
            stateResult = sendApduCommand(checkSumBytes, responseBytes, rst2);
        }
        if (stateResult == 0) {
            finalData = new byte[5 * 2];
            System.arraycopy(apduResponse, 0, resultBytes, 0, finalData.length);

            short[] finalDataLn = new short[]{(short) finalData.length};
            System.arraycopy(finalDataLn, 0, rst, 0, 1);
        }
        return stateResult;
    }

    /**
     * Runs the same three-APDU sequence and copies the result in the same way as readApduResponse.
     */
    public int readApduResponseAlt(byte[] resultBytes, short[] rst) {
        int stateResult;
        byte[] headerBytes = new byte[]{};
        byte[] safetyBytes = new byte[]{};
        byte[] checkSumBytes = new byte[]{};
        byte[] responseBytes = new byte[100];
        short[] rst2 = new short[1];
        stateResult = checkReady();
        if (stateResult != 0) {
            return stateResult;
        }
        if (resultBytes == null || rst == null) {
            return -1;
        }

        byte[] finalData;
        stateResult = sendApduCommand(headerBytes, responseBytes, rst2);

        if (stateResult == 0) {
            stateResult = sendApduCommand(safetyBytes, responseBytes, rst2);
        }
        if (stateResult == 0) {
            stateResult = sendApduCommand(checkSumBytes, responseBytes, rst2);
        }
        if (stateResult == 0) {
            finalData = new byte[5 * 2];
            System.arraycopy(apduResponse, 0, resultBytes, 0, finalData.length);
            short[] finalDataLn;
            finalDataLn = new short[]{(short) finalData.length};
            System.arraycopy(finalDataLn, 0, rst, 0, 1);
        }
        return stateResult;
    }

    /**
     * Returns "208" while busy, "2" when there is no reply or decoding fails, and the signed
     * status byte on a reader error. Otherwise the 6 bytes from index 6 are unpacked into 12
     * digits, low nibble first, and all but the last digit are joined as decimal: byte 0x21 gives
     * the digits 1 then 2.
     */
    public String readSmsc() {
        int stateResult = checkReady();
        if (stateResult != 0) {
            return "" + stateResult;
        }
        if (busy) {
            return "208";
        }
        busy = true;

        readSMSCResult = null;

        byte[] commandBytes = wrapCommand(cmdGetSmsc);
        onData(commandBytes);
        waitSeconds(readerClient instanceof OtgReadClient ? 10 : 5);
        busy = false;
        LogUtils.d("readSMSC readSMSCResult" + ByteUtils.toHexStringLimited(readSMSCResult, 100));
        if (readSMSCResult != null) {
            if (readSMSCResult[2] != -112) {
                return "" + (int) readSMSCResult[2];
            }
            try {
                byte[] finalBytes = new byte[6];
                System.arraycopy(readSMSCResult, 6, finalBytes, 0, finalBytes.length);
                byte[] digits = unpackBcd(finalBytes);

                StringBuilder finid = new StringBuilder();
                for (int i = 0; i < digits.length - 1; i++) {
                    finid.append(digits[i]);
                }
                return finid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "2";
    }

    /**
     * Turns 9 bytes into 18 ASCII digits, low nibble first; 0xFF becomes "FF".
     */
    private byte[] toHexAscii(byte[] bytes) {
        // Each output pair is low nibble then high nibble plus 48, so 0x12 gives '2', '1'; nibbles
        // 10 to 15 give the characters after '9', such as ':' for 10. The output is always 18
        // bytes, so the input must be at most 9 bytes.
        byte[] out = new byte[18];
        for (int i = 0; i < bytes.length; i++) {
            int index = i * 2;
            if (bytes[i] == -1) {
                out[index] = 70;
                out[index + 1] = 70;
            } else {
                out[index + 1] = (byte) ((bytes[i] + 256) % 256 / 16 + 48);
                out[index] = (byte) ((bytes[i] + 256) % 256 % 16 + 48);
            }
        }
        return out;
    }

    /**
     * Turns ASCII digit characters into values by subtracting 48; bytes that are not digits give
     * values outside 0 to 9.
     */
    private byte[] digitsFromAscii(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] - 48);
        }
        return out;
    }

    /**
     * Packs 15 ASCII digits behind the fixed prefix 8, 0, 9 into 9 bytes, low nibble first.
     */
    private byte[] packNumber(byte[] bytes) {
        // Needs at least 15 input bytes. For "123456789012345" the nibbles start 8, 0, 9, 1, 2, so
        // the first packed byte is 0 * 16 + 8 = 0x08 and the second is 1 * 16 + 9 = 0x19.
        byte[] digits = digitsFromAscii(bytes);
        byte[] nibbles = new byte[18];
        nibbles[0] = 8;
        nibbles[1] = 0;
        nibbles[2] = 9;
        System.arraycopy(digits, 0, nibbles, 3, 15);
        byte[] packed = new byte[9];
        for (int i = 0; i < packed.length; i++) {
            int index = i * 2;
            packed[i] = (byte) (nibbles[index + 1] * 16 + nibbles[index]);
        }
        return packed;
    }

    /**
     * The first five output bytes pack character pairs high digit first, so "12" gives 0x12. The
     * sixth byte is 0xF0 plus the digit at index 11, and index 10 is not read. The input must have
     * at least 12 bytes.
     */
    public static byte[] packBcd(byte[] bytes) {
        byte[] out = new byte[6];
        for (int i = 0; i < out.length; i++) {
            if (i != 5) {
                int index = i * 2;
                out[i] = (byte) ((bytes[index] - 48) * 16 + bytes[index + 1] - 48);
            } else {
                out[i] = (byte) (bytes[i * 2 + 1] + 240 - 48);
            }
        }
        return out;
    }

    /**
     * Splits each byte into low nibble then high nibble, so 0x21 gives 1, 2. The output is always
     * 12 bytes, so the input must be at most 6 bytes, and shorter input leaves zeros at the end.
     */
    public static byte[] unpackBcd(byte[] bytes) {
        byte[] out = new byte[12];
        for (int i = 0; i < bytes.length; i++) {
            int index = i * 2;
            out[index] = (byte) (bytes[i] & 0xf);
            out[index + 1] = (byte) ((bytes[i] & 0xf0) >> 4);
        }
        return out;
    }
}
