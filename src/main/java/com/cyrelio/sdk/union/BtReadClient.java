/*
 * Drives a Bluetooth RFCOMM card reader as a singleton subclass of KaerReadClient. connectDevice
 * or onConnected opens a socket and starts a BtReceiveThread, which passes received frames back
 * into handleResponse and handleUnicomFrame. Outgoing bytes go through onData, which picks raw
 * passthrough, a 3DES-encrypted type-3 frame or an NFC command from the thread's header length
 * (11, 3 or other). Request methods send a frame, block in waitSeconds while a reply handler fills
 * a shared field (responseData, commandResult, deviceInfoText, iccid, responseBytes, imsiResult,
 * smscResult), then read that field. readIDCard runs device info, session key lookup, second
 * authentication, key derivation, a start command, the read itself and a closing command, in that
 * order.
 */
package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrelio.sdk.DeviceInfo;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.bt.BtUnicomProto;
import com.cyrelio.sdk.bt.IBtConnectListener;
import com.cyrelio.sdk.bt.OnBluetoothListener;
import com.cyrelio.sdk.union.Keys.BaseKey;
import com.cyrelio.sdk.union.Keys.KeyFactory;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.sdk.utils.ThreeDes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class BtReadClient extends KaerReadClient implements IBtConnectListener {

    /** 全局单例 */
    public static BtReadClient instance;

    /** 服务器地址 */
    public String address = "";

    /** 服务器端口 */
    public int port = 7443;

    /** 服务器用户名 */
    public String username = "admin";

    /** 服务器密码 */
    public String password = "";

    /**
     * Assigned by connectDevice, not by onConnected; the SAM and device-info methods call
     * device.getName(), so they need this set.
     */
    public BluetoothDevice device;

    /**
     * checkReady reports 187 while this is null.
     */
    public BluetoothSocket socket;

    /**
     * Filled from a command 17 reply; readDeviceInfo clears it before asking and parses it after
     * the wait.
     */
    public String deviceInfoText;

    public static long lastActivityTime;

    /**
     * Replaced on every new connection; its header length selects the framing used by onData and
     * the reply handlers.
     */
    public BtReceiveThread ioThread;

    public OnBluetoothListener listener;

    public String tag = BtReadClient.class.getSimpleName();

    /** 连接状态：0未连接，2已连接 */
    public static int connectionState;

    public int status;

    /**
     * Also holds readSamVersion's result: the version text on success, otherwise a numeric code as
     * text.
     */
    public String iccid;

    /**
     * Found by device id through KeyFactory; decrypts command 18 replies and is XORed with the
     * second-auth reply to give deviceKey.
     */
    public byte[] sessionKey;

    /**
     * writeSamData's result: 1 on success or the unsigned status byte from a 03 0B reply.
     */
    public int imsiResult;

    /**
     * writeSamId's result: 1 on success or the unsigned status byte from a 03 0C reply.
     */
    public int smscResult;

    /**
     * 3DES key for outgoing type-3 frames and command 19 replies; readDeviceInfo sets it to
     * defaultKey or null, and readIDCard derives it.
     */
    public byte[] deviceKey;

    /** 默认3DES密钥 */
    public byte[] defaultKey = new byte[24];

    /**
     * readSamInfo's reply body; a one-element array carries an error status instead of data.
     */
    public byte[] responseBytes = null;

    /**
     * The decrypted second-auth reply; cleared before each request so a stale reply is never
     * returned.
     */
    public byte[] responseData;

    /**
     * -1 before each simple command; set to 0 when a command 20 acknowledgement arrives.
     */
    public int commandResult;

    /** 最后一条接收命令 */
    public int lastCommand;

    /**
     * Cleared when a read starts; if set when the read ends still at code 2, readIDCard reports
     * 188.
     */
    public boolean aborted;

    /** 构造函数 */
    public BtReadClient() {
        // Resets the static state, so constructing an instance marks every instance as
        // disconnected.
        connectionState = 0;
    }

    /**
     * 获取单例
     * 
     * @return BtReadClient
     */
    public static BtReadClient getInstance() {
        // Created lazily on the first call.
        if (null == instance) {
            instance = new BtReadClient();
        }
        return instance;
    }

    /**
     * 连接服务器
     * 
     * @param context
     *            上下文
     * @return 状态码
     */
    public int connect(Context context) {
        // Uses the field defaults: empty address, port 7443 and idle data enabled.
        return connect(context, address, port, username, password, true);
    }

    /** 连接服务器 */
    public int connect(Context context, String strUsername, String strPwd) {
        return connect(context, address, port, strUsername, strPwd, true);
    }

    /** 连接服务器 */
    public int connect(Context context, String address, int port) {
        return connect(context, address, port, username, password, true);
    }

    /** 连接服务器 */
    public int connect(Context context, String address, int port, String strUsername, String strPwd) {
        return connect(context, address, port, strUsername, strPwd, true);
    }

    /** 连接服务器 */
    public int connect(Context context, String address, int port, String strUsername, String strPwd,
            boolean SEND_IDLE_DATA) {
        // Passes the static instance, not this, to the inherited startClient.
        return super.startClient(instance, context, address, port, strUsername, strPwd, SEND_IDLE_DATA);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * <p>
     * 发送数据
     * 
     * @param buffer
     *            待发送命令
     */
    @Override
    public synchronized void onData(byte[] buffer) {
        // 原样传送命令
        if ((buffer.length > 5 && Arrays.equals(headerPrefix, Arrays.copyOf(buffer, 5)))
                || BtReceiveThread.getHeaderLength(ioThread) == 11) {
            // Buffers starting with the five-byte headerPrefix, and every buffer while the header
            // length is 11 (the mode the SAM methods switch to), go out unchanged.
            ioThread.send(buffer);
        }
        // 加入3des安全码
        else if (BtReceiveThread.getHeaderLength(ioThread) == 3) {
            // In header-length-3 mode the payload is padded, encrypted under deviceKey and wrapped
            // as a type-3 frame.
            byte[] packet = buildFrame2((byte) 3, buffer);
            ioThread.send(packet);
        }
        // 转换bt命令
        else {
            // Otherwise the bytes are wrapped by the inherited buildNfcCommand before sending.
            buffer = buildNfcCommand(buffer);
            ioThread.send(buffer);
        }
    }

    /**
     * Frame layout is 0xBB, type, one length byte, payload, checksum. For type 3, the payload is
     * first padded with 8 - len % 8 bytes, each holding that count, and then encrypted. A 13-byte
     * payload gets three 3s and becomes 16 bytes; a 16-byte payload gets a full block of eight 8s.
     * The length byte is a plain cast, so lengths above 255 wrap.
     */
    private byte[] buildFrame2(byte headerType, byte[] data) {
        int sum = 0;
        // 3DES加密，按8字节补齐，补齐字节的值为补齐长度
        if (headerType == 3) {
            int lenght = data.length;
            int datelen = 8 - lenght % 8;
            byte[] newData = new byte[lenght + datelen];
            System.arraycopy(data, 0, newData, 0, data.length);
            for (int i = data.length; i < newData.length; i++) {
                newData[i] = (byte) datelen;
            }
            LogUtils.debug("" + ByteUtils.toHexString(newData));
            data = ThreeDes.encrypt(deviceKey, newData);
            LogUtils.debug("" + ByteUtils.toHexString(data));
        }
        ByteArrayBuffer frame = new ByteArrayBuffer(data.length + 3 + 1);
        frame.append(-69);
        frame.append(headerType);
        frame.append((byte) data.length);
        frame.append(data, 0, data.length);
        // 校验和
        for (int i = 1; i < frame.length(); i++) {
            sum += frame.byteAt(i);
        }
        // The byte cast keeps the low 8 bits, so a negative remainder from signed bytes still
        // equals the unsigned sum mod 256.
        frame.append((byte) (sum % 256));
        return frame.toByteArray();
    }

    /**
     * Returns null for a null or empty id, or when KeyFactory has no key for it.
     */
    private byte[] findSessionKey(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        KeyFactory f = new KeyFactory();
        BaseKey key = f.createKey(deviceId);
        if (key != null) {
            return key.getKeyBytes();
        }
        return null;
    }

    /**
     * Sends an empty type-2 frame and waits up to 5 seconds for the command 18 handler. Returns
     * null when the link is not ready or no reply arrives.
     */
    private byte[] requestSecondAuth() {
        responseData = null;

        int result = checkReady();
        if (result == 0) {
            // 发送二次认证命令
            byte[] packet = buildFrame2((byte) 2, new byte[] {});
            LogUtils.info("");
            ioThread.send(packet);

            int timeout = 5;
            waitSeconds(timeout);
        }
        return responseData;
    }

    /**
     * Sends a type-4 frame carrying one byte; for cmd 1 that is BB 04 01 01 with checksum 06. The
     * result stays -1 unless a command 20 reply arrives within 5 seconds.
     */
    private int sendSimpleCommand(byte cmd) {
        commandResult = -1;

        int result = checkReady();
        if (result == 0) {
            int timeout = 5;
            byte[] packet = buildFrame2((byte) 4, new byte[] { cmd });
            LogUtils.info("");
            ioThread.send(packet);
            waitSeconds(timeout);
        }
        return commandResult;
    }

    /**
     * The command byte header[1] picks the handler: 17 device info, 18 second auth, 19 encrypted
     * card data, 20 acknowledgement.
     */
    void handleResponse(byte[] header, byte[] reply) {
        /** 指令 */
        int Command = header[1];
        switch (Command) {
            case 17: {
                if (reply != null) {
                    LogUtils.debug("bt receive 0x11 " + ByteUtils.toHexString(reply));
                    // Decoded with the platform default charset and later split by toDeviceInfo.
                    deviceInfoText = new String(reply);
                }
                break;
            }
            // 返回二次验证
            case 18: {
                LogUtils.debug("bt receive 0x12 " + ByteUtils.toHexString(reply));
                byte[] newData = Arrays.copyOf(reply, reply.length - 1); // 去掉末尾校验字节

                // Decrypted with sessionKey, so readIDCard must set sessionKey before requesting
                // second auth.
                byte[] decryptKey = ThreeDes.decrypt(sessionKey, newData);
                LogUtils.debug("bt receive 0x12 decrypt");
                responseData = decryptKey;
                break;
            }
            // 返回3DES数据
            case 19: {
                byte[] newData = Arrays.copyOf(reply, reply.length - 1); // 去掉末尾校验字节
                if (deviceKey != null) {
                    LogUtils.debug("" + ByteUtils.toHexString(newData));
                    byte[] resultKey = ThreeDes.decrypt(deviceKey, newData);
                    byte newEnd = resultKey[resultKey.length - 1];// 取最后一位数决定 移除几位
                    byte[] newDatas = Arrays.copyOf(resultKey, resultKey.length - newEnd); // 移除ok
                    LogUtils.debug("" + ByteUtils.toHexString(newDatas));

                    // One zero byte is appended unless randomDelay exceeds 6 and this reply
                    // follows the previous step (lastCommand + 1 equals messageSeq).
                    int padding = 1;
                    if (randomDelay > 6 && lastCommand + 1 == messageSeq) {
                        padding--;
                    }
                    byte[] newArray = new byte[newDatas.length + padding];
                    System.arraycopy(newDatas, 0, newArray, 0, newDatas.length);

                    // handleReply returns the next step code, which decides what is sent back
                    // below.
                    int command = handleReply(buildNfcCommand(newArray), newArray);
                    lastCommand = command;
                    LogUtils.debug("bt receive 0x13 " + command + " " + ByteUtils.toHexString(newDatas));

                    // Steps 3 and 5 answer with an empty payload; in header-3 mode onData pads
                    // that to one block of eight 8s.
                    if (command == 3) {
                        onData(new byte[] {});
                    } else if (command == 5) {
                        onData(new byte[] {});
                    } else if (command >= 7) { // 发送对应的数据项
                        // Step codes from 7 upward index dataItems, so 9 sends item 2 after Base64
                        // decoding; an out-of-range index sends nothing.
                        int dataIndex = command - 7;
                        try {
                            if (dataIndex >= dataItems.length) {
                                return;
                            }

                            byte[] sectionBytes = Base64.decode(dataItems[dataIndex]);
                            onData(sectionBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without deviceKey the still-encrypted body goes to handleReply with no
                    // command.
                    handleReply(null, newData);
                }
                // Returns before cancelLatch, unlike every other command in this switch.
                return;
            }
            // 命令应答
            case 20: {
                LogUtils.debug("bt receive 0x14 " + ByteUtils.toHexString(reply));
                commandResult = 0;
                break;
            }
            default: {
                LogUtils.error("" + ByteUtils.toHexString(reply));
                break;
            }
        }
        // Runs after commands 17, 18, 20 and unknown commands, so their waiting request can
        // continue.
        cancelLatch();
    }

    /**
     * A nonzero inherited state is returned as is, then 186 and 187 as in checkReady. On success
     * it returns 0 while the outcome stays in resultItem, which starts as code 2 (read not
     * finished).
     */
    private int startRead() {
        int result = getState();
        if (result != 0) {
        } else if (connectionState != 2) {
            result = 186;
        } else if (socket == null) {
            result = 187;
        } else {
            aborted = false;

            boolean otgMode = BtReceiveThread.getHeaderLength(ioThread) == 3;
            setOtgMode(otgMode);

            // 开始读卡
            resultItem = new IDCardItem(2);
            requestSamServer();
            waitTenSeconds();
        }
        return result;
    }

    /**
     * Joins header and body to check the checksum; a failure stores item code 16. Bytes 1 and 2 of
     * the body select the command and byte 3 carries its status.
     */
    void handleUnicomFrame(byte[] header, byte[] resultCmdMsg, int length) {
        byte[] data = new byte[header.length + resultCmdMsg.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(resultCmdMsg, 0, data, header.length, resultCmdMsg.length);

        LogUtils.debug("handleDataWithUnicom is_checksum_ok " + BtUnicomProto.isChecksumOk(data));
        if (!BtUnicomProto.isChecksumOk(data)) {
            resultItem = new IDCardItem(16);
            return;
        }
        byte[] command = Arrays.copyOfRange(resultCmdMsg, 1, 3);
        if (Arrays.equals(command, new byte[] {})) {
            int result = resultCmdMsg[3];

            IDCardItem resultItem = null;
            if (result == 0) {
                // Success here requires byte 13 to equal -112; otherwise byte 13 itself becomes
                // the item code.
                int nextCommand = resultCmdMsg[13];
                if (nextCommand != -112) {
                    this.resultItem = new IDCardItem(resultCmdMsg[13]);
                    return;
                }

                byte[] newArray = Arrays.copyOfRange(resultCmdMsg, 11, resultCmdMsg.length);
                resultItem = new IDCardItem(newArray);
            } else {
                resultItem = new IDCardItem(resultCmdMsg[3]);
            }
            this.resultItem = resultItem;

        } else if (Arrays.equals(command, new byte[] { 0x03, (byte) 0x0f })) {
            int result = resultCmdMsg[3];
            if (result == 0) {

                // Masked to 0..255, so a length byte of 0x14 reads 20 bytes of UTF-8 text from
                // offset 5.
                int len = resultCmdMsg[4] & 0xff;

                try {
                    iccid = new String(resultCmdMsg, 5, len, "UTF-8");
                    LogUtils.debug("readICCIDString " + iccid);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // A nonzero status is stored as its decimal text, for example "3".
                iccid = String.valueOf(result);
            }
        } else if (Arrays.equals(command, new byte[] { 0x03, (byte) 0x0a })) {
            int result = resultCmdMsg[3];
            if (result == 0) {
                // Keeps everything after the status byte for readSamInfo to parse.
                this.responseBytes = Arrays.copyOfRange(resultCmdMsg, 4, resultCmdMsg.length);
            } else {
                this.responseBytes = new byte[] { (byte) result };
            }
        }
        // 联通IMSI写入
        else if (Arrays.equals(command, new byte[] { 0x03, (byte) 0x0b })) {
            int result = resultCmdMsg[3];
            imsiResult = 1;
            if (result != 0) {
                // Masking turns a status byte of -1 into 255.
                imsiResult = result & 0xff;
            }
        }
        // 联通服务中心号码写入
        else if (Arrays.equals(command, new byte[] { 0x03, (byte) 0x0c })) {
            int result = resultCmdMsg[3];
            smscResult = 1;
            if (result != 0) {
                smscResult = result & 0xff;
            }
        }
    }

    @Override
    public int readSamInfo(byte mnoType, byte[] ac, byte[] iccid, byte[] serviceType, byte[] imei, byte[] imsi) {
        int error = checkReady();
        if (error == 0) {
            this.responseBytes = null;
            if (device.getName().contains("")) {
                BtReceiveThread.setHeaderLength(ioThread, 7);
                error = super.readSamInfo(mnoType, ac, iccid, serviceType, imei, imsi);
                BtReceiveThread.setHeaderLength(ioThread, 3);
            } else {
                // Operator types 2 and 3 are mapped to 0 and 1 before sending; other values pass
                // unchanged.
                if (mnoType == 0x02) {
                    mnoType = 0x00;
                } else if (mnoType == 0x03) {
                    mnoType = 0x01;
                }
                byte[] packet = BtUnicomProto.buildPacket((byte) 0x03, (byte) 0x0a, new byte[] { mnoType });
                // Length 11 makes onData send the prebuilt packet raw; the length goes back to 3
                // after the wait.
                BtReceiveThread.setHeaderLength(ioThread, 11);
                onData(packet);
                int timeout = 5;
                waitSeconds(timeout);
                BtReceiveThread.setHeaderLength(ioThread, 3);
                if (responseBytes != null) {
                    if (responseBytes.length == 1) { // 是否错误
                        return responseBytes[0] & 0xff;
                    }
                    // 正确读取
                    try {
                        // Layout: byte 0 to ac; if it is 1, byte 1 is a length saved in
                        // serviceType. Fifteen bytes go to iccid from offset 2, or offset 5 when
                        // that length is 0x12. The byte at length + 2 goes to imsi[0] and counts
                        // the bytes copied into imei from length + 3. With a length of 15 that is
                        // offset 17 and data from 18.
                        ac[0] = responseBytes[0];
                        if (responseBytes[0] == 1) {
                            serviceType[0] = responseBytes[1];
                            if (serviceType[0] > 0) {
                                int keyLength = serviceType[0] == 0x12 ? 3 : 0;
                                System.arraycopy(responseBytes, 2 + keyLength, iccid, 0, 15);
                            }
                            imsi[0] = responseBytes[1 + serviceType[0] + 1];
                            if (imsi[0] > 0) {
                                System.arraycopy(responseBytes, 3 + serviceType[0], imei, 0, imsi[0]);
                            }
                        }
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when no reply arrived or parsing threw because the reply was too short.
                error = 2;
            }
        }
        return error;
    }

    @Override
    public String readSamVersion() {
        int error = checkReady();
        if (error == 0) {
            this.iccid = null;
            if (device.getName().contains("")) {
                BtReceiveThread.setHeaderLength(ioThread, 7);
                iccid = super.readSamVersion();
            } else {
                // Preset to "2" so a missing 03 0F reply returns "2".
                this.iccid = String.valueOf(2);
                byte[] packet = BtUnicomProto.buildPacket((byte) 3, (byte) 15, null);
                BtReceiveThread.setHeaderLength(ioThread, 11);
                onData(packet);

                int timeout = 5;
                waitSeconds(timeout);
            }
            BtReceiveThread.setHeaderLength(ioThread, 3);
        } else {
            iccid = String.valueOf(error);
        }
        return iccid;
    }

    @Override
    public int writeSamData(byte[] data, byte[] iccid) {
        imsiResult = checkReady();
        if (imsiResult == 0) {
            if (device.getName().contains("")) {
                BtReceiveThread.setHeaderLength(ioThread, 7);
                imsiResult = super.writeSamData(data, iccid);
            } else {
                // Stays 2 unless a 03 0B reply arrives within 5 seconds.
                imsiResult = 2;
                // Payload: data length, data, then iccid length and iccid or a single 0. Data and
                // iccid together can use 38 bytes; more throws BufferOverflowException. The full
                // 40-byte array is sent, unused bytes zero.
                ByteBuffer bb = ByteBuffer.allocate(40);
                bb.put((byte) data.length);
                bb.put(data);
                if (iccid != null) {
                    bb.put((byte) iccid.length);
                    bb.put(iccid);
                } else {
                    bb.put((byte) 0);
                }

                byte[] packet = BtUnicomProto.buildPacket((byte) 3, (byte) 0x0b, bb.array());
                LogUtils.debug("WriteIMSI " + ByteUtils.toHexString(packet, 100));

                BtReceiveThread.setHeaderLength(ioThread, 11);
                onData(packet);
                int timeout = 5;
                waitSeconds(timeout);
            }
            BtReceiveThread.setHeaderLength(ioThread, 3);
        }
        return imsiResult;
    }

    @Override
    public int writeSamId(String id, byte idType) {
        this.smscResult = checkReady();
        if (smscResult == 0) {
            if (device.getName().contains("")) {
                BtReceiveThread.setHeaderLength(ioThread, 7);
                smscResult = super.writeSamId(id, idType);
                BtReceiveThread.setHeaderLength(ioThread, 3);
            } else {
                // Stays 2 when no reply arrives; an empty id returns 2 without sending anything.
                smscResult = 2;
                if (!TextUtils.isEmpty(id)) {
                    // After the prefix the buffer holds a length byte, a second byte that is zero
                    // for any id under 65536 chars, and one byte per char. An 11-digit id becomes
                    // 14 chars and fills 16 of the 20 bytes, so ids over 15 chars overflow.
                    id = "+86" + id;

                    ByteBuffer bb = ByteBuffer.allocate(20);
                    bb.put((byte) id.length());
                    bb.put((byte) (id.length() >> 16));
                    char[] array = id.toCharArray();
                    LogUtils.debug("WriteSMSC array.length" + array.length);
                    for (int i = 0; i < array.length; i++) {
                        // Keeps only the low 8 bits of each char.
                        bb.put((byte) array[i]);
                    }

                    byte[] packet = BtUnicomProto.buildPacket((byte) 3, (byte) 0x0c, bb.array());
                    LogUtils.debug("" + ByteUtils.toHexString(packet, 100));

                    BtReceiveThread.setHeaderLength(ioThread, 11);
                    onData(packet);
                    int timeout = 5;
                    waitSeconds(timeout);
                    BtReceiveThread.setHeaderLength(ioThread, 3);
                }
            }
        }
        return smscResult;
    }

    @Override
    public DeviceInfo readDeviceInfo() {
        deviceInfoText = null;
        int result = checkReady();
        if (result == 0) {
            LogUtils.info("");

            // Bt
            if (device.getName().contains("")) {
                // Builds the info from the device name alone and uses defaultKey, sending no
                // request.
                BtReceiveThread.setHeaderLength(ioThread, 7);
                DeviceInfo deviceInfo = new DeviceInfo((byte) 1);
                deviceInfo.deviceId = device.getName();
                deviceKey = defaultKey;
                return deviceInfo;
            } else { // Unicom
                // Clears deviceKey and sets length 3 so later onData calls build encrypted frames,
                // then sends an empty type-1 frame and waits 2 seconds for command 17.
                deviceKey = null;
                BtReceiveThread.setHeaderLength(ioThread, 3);
                byte[] packet = buildFrame2((byte) 1, new byte[] {});
                ioThread.send(packet);

                int timeout = 2;
                waitSeconds(timeout);
            }
        }
        // Null when the link is not ready or no device info reply came.
        return deviceInfoText != null ? toDeviceInfo(deviceInfoText) : null;
    }

    /**
     * Splits on "_": id, then MAC (also used as btAddress), then an optional PIN. The PIN is
     * left-padded with zeros to 16 chars, so "1234" becomes "0000000000001234"; longer PINs keep
     * their last 16 chars.
     */
    public DeviceInfo toDeviceInfo(String deviceText) {
        DeviceInfo deviceInfo = null;
        if (deviceText != null) {
            deviceInfo = new DeviceInfo((byte) 1);
            LogUtils.debug("" + deviceText);
            String[] EP = deviceText.split("_");
            // 设置设备ID
            deviceInfo.deviceId = EP[0];

            // 设置mac
            if (EP.length > 1) {
                deviceInfo.mac = deviceInfo.btAddress = EP[1];
            }
            // 薄膜按键
            deviceInfo.keypadType = 0;
            if (EP.length > 2) { // 有PIN码
                // 设置PIN码，左侧补0至16位
                StringBuilder builder = new StringBuilder("0000000000000000");
                builder.append(EP[2]);
                String pinValue = builder.substring(builder.length() - 16, builder.length());
                deviceInfo.pin = ByteUtils.toBytes(pinValue, "UTF-8");
            }
        }
        return deviceInfo;
    }

    @Override
    public String getReaderMac() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the phone's telephony device id, so context must be set first.
        return tm.getDeviceId();
    }

    @Override
    public int getReaderType() {
        return 2;
    }

    /**
     * Only acts while connected with a thread; the socket field is left set, but checkReady still
     * reports 186 because it tests the state first.
     */
    public boolean disconnectDevice() {

        if (connectionState == 2 && ioThread != null) {
            connectionState = 0;
            ioThread.closeSocket();
            ioThread = null;
            return true;
        }
        return false;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public IDCardItem readIDCard() {
        DeviceInfo deviceInfo = readDeviceInfo();
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.deviceId)) {
            LogUtils.error("未获取到设备信息");
            return new IDCardItem(163);
        }
        // Unicom
        if (BtReceiveThread.getHeaderLength(ioThread) == 3) {
            // 获取设备秘钥
            sessionKey = findSessionKey(deviceInfo.deviceId);
            // Header length 3 here comes from the readDeviceInfo branch that queried the device;
            // only that branch needs the key exchange.
            if (sessionKey == null) {
                LogUtils.error("未获取到对应的设备秘钥");
                return new IDCardItem(163);
            } else {
                // 二次认证返回
                byte[] secondReply = requestSecondAuth();
                // Replies shorter than 24 bytes give code 71.
                if (secondReply == null || secondReply.length < 24) {
                    return new IDCardItem(71);
                }

                // deviceKey = sessionKey XOR the start of the second-auth reply, byte by byte.
                deviceKey = new byte[sessionKey.length];
                try {
                    for (int i = 0; i < sessionKey.length; i++) {
                        deviceKey[i] = (byte) (sessionKey[i] ^ secondReply[i]);
                    }
                } catch (Exception ex) {
                    // 长度不一致时忽略
                }

                // 尝试Bt读卡
                int ret = sendSimpleCommand((byte) 1);
                // No acknowledgement for start command 1 gives code 192.
                if (ret != 0) {
                    return new IDCardItem(192);
                }
            }
        }

        // 重置Item
        resultItem = null;

        // 开始读卡
        int result = startRead();
        LogUtils.debug("" + result);
        // A nonzero startRead code replaces the pending item.
        if (result != 0) {
            resultItem = new IDCardItem(result);
        }

        // 读卡未完成
        if (resultItem.retCode == 2) {
            // Code 2 still present means no final result arrived; the thread's input is reassigned
            // while still connected.
            if (connectionState == 2) {

                ioThread.reassignInput();
            }
            if (aborted) {
                resultItem = new IDCardItem(188);
            }
        }
        // Reports the final item, including error items, to the inherited listener path.
        notifyResult(resultItem);
        // 蓝牙盒子自动取消
        if (BtReceiveThread.getHeaderLength(ioThread) == 3) {
            // Sends closing command 2 in header-3 mode; its result is ignored.
            sendSimpleCommand((byte) 2);
        }
        return resultItem;
    }

    /**
     * Returns the static connection state: 2 connected, 0 not.
     */
    public static int sendPong() {
        return connectionState;
    }

    /**
     * 检查蓝牙连接是否就绪
     * 
     * @return 0就绪，186未连接，187socket为空
     */
    @Override
    public int checkReady() {
        // Checks the state before the socket, so a disconnected client reports 186 even if socket
        // is still set.
        if (connectionState != 2) {
            return 186;
        } else if (socket == null) {
            return 187;
        }

        return 0;
    }

    @Override
    public void onConnected(BluetoothSocket socket) {
        // A null socket means the attempt failed: state 0 and the listener hears false.
        if (socket == null) {
            connectionState = 0;
            if (listener != null) {
                listener.onConnectChanged(false);
            }
        } else {
            connectionState = 2;
            this.socket = socket;
            // Closes any earlier thread so only one reads from the link.
            if (ioThread != null) {
                ioThread.closeSocket();
                ioThread = null;
            }
            ioThread = new BtReceiveThread(this, this.socket);
            ioThread.start();
            if (listener != null) {
                listener.onConnectChanged(true);
            }
        }
    }

    public boolean connectDevice(BluetoothDevice device) {
        // Starts bonding through the reflected createBond method; any reflection error returns
        // false.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                LogUtils.debug("");
                Method createBond = BluetoothDevice.class.getMethod("createBond");
                createBond.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
                String message = "createBond " + e.getMessage();
                LogUtils.error(message);
                return false;
            }
        }

        // Rechecked at once; if bonding has not finished yet the method returns false.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            // Only state 0 opens a socket; any other state returns true without replacing device
            // or socket.
            switch (connectionState) {
                case 0: {
                    this.device = device;
                    // 重新建立连接
                    int SDK_VERSION_Q = Integer.valueOf(Build.VERSION.SDK);
                    try {
                        UUID uuid = UUID.fromString("");
                        // SDK levels up to 10 use the secure RFCOMM socket, later ones the
                        // insecure variant.
                        if (SDK_VERSION_Q <= 10) {
                            socket = device.createRfcommSocketToServiceRecord(uuid);
                        } else {
                            socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                        }
                        // Blocks until connected or throws; any failure clears socket and returns
                        // false.
                        socket.connect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.debug("exception " + ex.getMessage());
                        socket = null;
                        LogUtils.error("");
                        return false;
                    }

                    connectionState = 2;
                    // Closes any earlier thread before starting the one bound to the new socket.
                    if (ioThread != null) {
                        ioThread.closeSocket();
                        ioThread = null;
                    }
                    ioThread = new BtReceiveThread(this, socket);
                    ioThread.start();
                    try {
                        // Waits 20 ms after starting the thread before notifying the listener; an
                        // interrupt is only logged.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onConnectChanged(true);
                    }
                    return true;
                }
                default: {
                    LogUtils.debug("蓝牙已连接，不需要再次操作");
                    return true;
                }
            }
        }
        return false;
    }

    /** 设置蓝牙连接监听 */
    public void setOnBluetoothListener(OnBluetoothListener listener) {
        this.listener = listener;
    }
}
