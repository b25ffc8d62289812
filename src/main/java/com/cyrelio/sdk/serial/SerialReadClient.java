/*
 * Drives an ID-card reader over a serial port as one shared client built on KaerReadClient.
 * openSerialPort opens the device, starts a ReceiveThread and sets state to 2, which checkReady
 * requires before any command; closeSerialPort sets it back to 0. Each command goes out through
 * onData to ReceiveThread.write2. The caller then waits while the receive thread parses the reply
 * into status fields (ackStatus, writeStatus, replyStatus, replyData, resultItem), which the
 * caller reads afterwards. Static accessors give ReceiveThread and UpdateTask access to these
 * fields, and firmware chunks from readUpdateFile are sent through sendWithRetry.
 */
package com.cyrelio.sdk.serial;

import android.content.Context;
import android.os.Handler;
import android.serialport.SerialPort;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.DeviceInfo;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.OnClientCallback;
import com.cyrelio.sdk.serial.update.UpdateArmHelper;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 串口连接的读卡客户端
 */
public class SerialReadClient extends KaerReadClient {

    /**
     * 读卡器的单例
     */
    public static SerialReadClient instance = new SerialReadClient();
    /**
     * Set by openSerialPort and cleared by closeSerialPort; its two streams are kept in the fields
     * below.
     */
    public SerialPort serialPort;
    public InputStream inputStream;
    public OutputStream outputStream;
    public ReceiveThread receiveThread;

    /**
     * state is 2 while the port is open and 0 otherwise; baudRate and devicePath record the last
     * open, so an identical reopen is skipped.
     */
    public int baudRate, state = 0;
    /**
     * Number of sends sendWithRetry makes before giving up, with a three-second wait after each.
     */
    public final int maxRetries = 3;
    public String devicePath;
    public DataTransfer dataTransfer;
    /**
     * -1 while ReceiveThread waits for a 7-byte header; otherwise the body length it is waiting
     * for.
     */
    public int dataLength;
    public byte[] frameBuffer; //帧头缓存区
    /**
     * True only while startRead runs.
     */
    public boolean searching;
    /**
     * Status of the last reply prefixed with ackHeader. updateProgress presets it to 2, and
     * parseResponse stores the reply's third byte, mapping -112 to 0.
     */
    public int writeStatus;
    /**
     * Status from the last 0x40-type reply, set by handleDmReply; sendCommand presets it to 2, so
     * a missing reply returns 2.
     */
    public int replyStatus;
    /**
     * Status of the last reply starting with cmdReadCard5_1; sendWithRetry presets it to 2, and 0
     * means success.
     */
    public int ackStatus;

    /**
     * Two-byte prefix placed at the start of the updateProgress payload and also used by
     * parseResponse to recognise the matching reply.
     */
    public final byte[] ackHeader = {0xa, 0x3};

    /**
     * uiHandler is set by checkUpdate and receives UpdateTask's result messages; updateHandler is
     * passed to UpdateArmHelper.
     */
    public Handler uiHandler, updateHandler = new UpdateHandler(this);

    /**
     * Payload of the last successful 0x40-type reply; readResponse clears it before sending and
     * copies it out if it was set.
     */
    public byte[] replyData; //返回的数据

    public SerialReadClient() {
    }


    @Override
    public void onData(final byte[] data) {

        // Without a receive thread, meaning the port was never opened, nothing is written and the
        // inherited handleReply is called with nulls instead.
        if (receiveThread != null) {
            receiveThread.write2(data);
        } else {
            handleReply(null, null);
        }
    }

    @Override
    public boolean parseResponse(byte[] bytes,int length) {

        // Serial-specific replies are handled only when the inherited parser does not claim the
        // bytes; the method returns true in every case.
        if (!super.parseResponse(bytes, length)) {
            //处理串口消息
            if (Arrays.equals(cmdReadCard5_1, Arrays.copyOf(bytes, 2))) {
                // -112 is 0x90 as a signed byte and counts as success, stored as 0; any other
                // third byte is kept as an error status.
                ackStatus = bytes[2];
                if (bytes[2] == -112) {
                    ackStatus = 0;
                }
            } else if (Arrays.equals(ackHeader, Arrays.copyOf(bytes, 2))) {
                writeStatus = bytes[2];
                if (bytes[2] == -112) {
                    writeStatus = 0;
                }
            } else if (length >= 3) {
                if (length > 1000) {
                    resultItem = new IDCardItem(bytes);
                } else {
                    int code = bytes[2] & 0xFF;
                    resultItem = new IDCardItem(code);
                }
            }
        }
        return true;
    }


    /**
     * 获取单例
     */
    public static SerialReadClient getInstance() {
        return instance;
    }

    public IDCardItem startRead() {
        searching = true;
        // resultItem is cleared first, so when no step fills it the final check builds the result
        // from the last step's code.
        resultItem = null;
        setReaderClient(this);

        // The steps run in order: searchIdCardOffline, selectIdCardOffline, readIdCardOffline.
        // Both 0 and 2 let the next step run; any other code stops the chain.
        int code = checkReady();
        if (code != 0) {
            resultItem = new IDCardItem(code);
        } else {
            busy = true;
            code = searchIdCardOffline();
            LogUtils.debug("searchIDCardWithoutNet " + code);
            if (code == 0 || code == 2) {
                code = selectIdCardOffline();
                LogUtils.debug("selectIDCardWithoutNet " + code);
                if (code == 0 || code == 2) {
                    code = readIdCardOffline();
                } else {
                    LogUtils.warn("selectIDCardWithoutNet " + code + ", 描述:" + CardCode.getErrorMessage(code));
                }
            } else {
                LogUtils.warn("searchIDCardWithoutNet " + code + ", 描述:" + CardCode.getErrorMessage(code));
            }
        }
        if (resultItem == null) {
            resultItem = new IDCardItem(code);
        }
        // busy and searching are cleared on every path, including when checkReady fails.
        busy = false;
        searching = false;
        return resultItem;
    }


    public int open(Context context, String address, int port, String location, String key) {
        // Always opens with authentication enabled.
        return openDevice(context,address,port,location,key,true);
    }

    /**
     * 打开设备
     * @param context  The Android Context
     * @param isAuth   是否鉴权
     */
    public int openDevice(Context context, String address, int port, String location, String key,boolean isAuth){
        // The shared instance is passed rather than this, so a separately constructed client still
        // starts the singleton.
        return super.startClient(SerialReadClient.instance, context, address, port, location, key,isAuth);
    }

    /**
     * 设置设备地址
     *
     * @param devicePath 串口地址，例如 /dev/ttyS3
     * @param baudRate   波特率，例如 115200
     */
    public int openSerialPort(String devicePath, int baudRate) {

        // Reopening the same path at the same baud rate while the port is open returns 0 without
        // touching the port.
        if (devicePath.equals(this.devicePath) && this.baudRate == baudRate && state == 2) {
            return 0;
        }

        int error = 0;
        this.devicePath = devicePath;
        this.baudRate = baudRate;
        File device = new File(devicePath);
        // 没有读写权限时通过su修改设备权限
        if (!device.canRead() || !device.canWrite()) {
            try {
				java.lang.Process su = Runtime.getRuntime().exec("/system/bin/su");
				String cmd = "chmod 666 " + device.getAbsolutePath() + "\nexit\n";
				su.getOutputStream().write(cmd.getBytes());
				su.getOutputStream().close();
				// The open below is still attempted after a permission failure; if it succeeds,
				// state becomes 2 but 5 is returned.
				if (su.waitFor() != 0 || !device.canRead() || !device.canWrite()) {
					error = 5;
				}
            } catch (Exception e) {
				LogUtils.error("su.waitFor " + e.getMessage());
				error = 5;
            }
        }

        // Any old port is closed first, which also interrupts its receive thread before a new one
        // starts.
        if (serialPort != null) {
            closeSerialPort();
        }

        // An exception here is printed and error 1 is returned; state is not set to 2.
        try {
            LogUtils.debug("device:" + device.getAbsolutePath() + ", baudrate:" + baudRate);
            serialPort = new SerialPort(device.getAbsolutePath(), baudRate);
            if (serialPort == null) {
                error = 1;
            } else {
                inputStream = serialPort.getInputStream();
                outputStream = serialPort.getOutputStream();
                // The new thread reads inputStream, so both streams are stored before it starts.
                receiveThread = new ReceiveThread(this);
                receiveThread.start();
                state = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = 1;
        }

        return error;
    }

    /**
     * 检测固件程序版本号并检查更新
     *
     * @param context
     * @param handler 接收结果的handler
     */
    public void checkUpdate(Context context, Handler handler) {
        this.uiHandler = handler;
        DeviceInfo deviceInfo = readDeviceInfo();
        // readDeviceInfo is inherited; a non-zero retCode is reported as message 4100.
        if (deviceInfo.retCode != 0) {
            this.uiHandler.obtainMessage(4100, "本地版本获取超时").sendToTarget();
            return;
        }
        String version = deviceInfo.softwareVersion;
        if (!TextUtils.isEmpty(version)) {
            int idx = version.indexOf("V");
            version = version.substring(idx + 1);
        }
        LogUtils.debug("checkUpdate DeviceInfo " + deviceInfo.toString() + " , softVer = " + version);
        // The text after the first 'V' is parsed and scaled by 100, so "V1.50" gives 150.0. With
        // no 'V' the whole string is parsed, and an empty or non-numeric version makes parseFloat
        // throw, which is reported through the handler.
        float softVer;
        try {
            softVer = Float.parseFloat(version) * 100.0F;
        } catch (NumberFormatException e) {
            this.uiHandler.obtainMessage(4100, "本地版本解析失败").sendToTarget();
            return;
        }
        new UpdateArmHelper(context, softVer, updateHandler).checkForUpdate(true);
    }

    /**
     * Static accessors that ReceiveThread and UpdateTask use to read and set this client's fields;
     * each setter returns the value it stored.
     */
    public static int setDataLength(SerialReadClient client, int dataLength) {
        client.dataLength = dataLength;
        return dataLength;
    }

    /**
     * UpdateTask passes the chunk count and the 1-based chunk index as the two command bytes.
     */
    public static int transmit(SerialReadClient client, int total, int current, byte[] data) {
        return client.sendWithRetry(total, current, data);
    }

    public static int processFrame(SerialReadClient client, byte[] header, byte[] body) {
        return client.handleFrame(header, body);
    }

    public static Handler getUiHandler(SerialReadClient client) {
        return client.uiHandler;
    }

    public static DataTransfer setDataTransfer(SerialReadClient client, DataTransfer dataTransfer) {
        client.dataTransfer = dataTransfer;
        return dataTransfer;
    }

    public static List loadUpdateFile(SerialReadClient client, String path) {
        return client.readUpdateFile(path);
    }

    public static boolean setBusy(SerialReadClient client, boolean busy) {
        client.busy = busy;
        return busy;
    }

    public static byte[] setFrameBuffer(SerialReadClient client, byte[] frameBuffer) {
        client.frameBuffer = frameBuffer;
        return frameBuffer;
    }

    public static OnClientCallback getCallback(SerialReadClient client) {
        return client.callback;
    }

    public static InputStream getInputStream(SerialReadClient client) {
        return client.inputStream;
    }

    public static DataTransfer getDataTransfer(SerialReadClient client) {
        return client.dataTransfer;
    }

    public static int getDataLength(SerialReadClient client) {
        return client.dataLength;
    }

    public static byte[] getFrameBuffer(SerialReadClient client) {
        return client.frameBuffer;
    }

    /**
     * Request frames are matched against the first five bytes of headerPrefix2, and reply frames
     * against the whole of commandPrefix.
     */
    public static byte[] getRequestHeader(SerialReadClient client) {
        return client.headerPrefix2;
    }

    public static byte[] getReplyHeader(SerialReadClient client) {
        return client.commandPrefix;
    }

    /**
     * Called by ReceiveThread after each reply's fields have been stored, and passes through to
     * the inherited cancelLatch.
     */
    public static void notifyReply(SerialReadClient client) {
        client.cancelLatch();
    }

    public static OutputStream getOutputStream(SerialReadClient client) {
        return client.outputStream;
    }

    /**
     * 按1024字节分块读取更新文件
     */
    private List readUpdateFile(String path) {
        // Each read shorter than 1024 bytes is trimmed to its length, so a 2500-byte file read in
        // full blocks gives chunks of 1024, 1024 and 452. A new array follows each add because the
        // list holds the array itself. On a missing file or a read error, the chunks gathered so
        // far are returned, which is an empty list for a missing file.
        LogUtils.debug("readUpdateFile path = " + path);
        List list = new ArrayList<>();
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(path));
            byte[] chunk = new byte[1024];
            while (true) {
                int read = stream.read(chunk, 0, chunk.length);
                if (read <= 0) {
                    break;
                }
                if (read != 1024) {
                    chunk = Arrays.copyOfRange(chunk, 0, read);
                }
                list.add(chunk);
                chunk = new byte[1024];
            }
            stream.close();
            return list;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 发送数据并根据回应决定是否重试
     */
    private int sendWithRetry(int cmd, int subCommand, byte[] data) {
        // ackStatus is set to 2 before each send, and only a reply that parseResponse maps to 0
        // ends the loop; a device error code is retried just like a timeout. After three tries of
        // three seconds each, 2 is returned.
        byte[] command = buildFrame(cmd, subCommand, data);
        for (int index = 0; index < maxRetries; index++) {
            ackStatus = 2;
            onData(command);
            waitSeconds(3);
            if (ackStatus == 0) {
                return 0;
            }
        }
        return 2;
    }

    /**
     * 创建写入的数据
     */
    private byte[] buildFrame(int cmd, int subCommand, byte[] data) {

        // Frame layout is headerPrefix, the encoded length, cmdReadCard5_1, the two command bytes
        // and the data, then two check bytes. The length counts the data plus 6, so a 1024-byte
        // chunk gives 1030. The (byte) casts keep only the low 8 bits of cmd and subCommand, so a
        // count of 300 is sent as 44.
        ByteArrayBuffer bb = new ByteArrayBuffer(1038);
        byte[] content = headerPrefix;
        bb.append(content, 0, content.length);
        content = toLengthBytes(data.length + 2 + 1 + 1 + 1 + 1);
        bb.append(content, 0, content.length);
        content = cmdReadCard5_1;
        bb.append(content, 0, content.length);
        bb.append((byte) cmd);
        bb.append((byte) subCommand);
        bb.append(data, 0, data.length);
        content = bb.toByteArray();
        byte check = 0;
        int sum = 0;
        // The XOR check covers every byte from index 5 onward, while the sum covers only bytes
        // from index 9 onward; both use signed byte values.
        for (int i = 2 + 3; i < content.length; i++) {
            if (i > 2 + 6) {
                sum += content[i];
            }
            check ^= content[i];
        }

        LogUtils.debug("check =" + (int) check);
        byte[] msgBytes = new byte[content.length + 2];
        System.arraycopy(content, 0, msgBytes, 0, content.length);
        // The first check byte is the sum's low 8 bits, even for a negative sum, and the second is
        // that byte XORed with the check; a sum of 3 and a check of 5 give 3 and 6.
        msgBytes[msgBytes.length - 2] = (byte) (sum % 256);
        msgBytes[msgBytes.length - 1] = (byte) ((msgBytes[msgBytes.length - 2] ^ check));
        LogUtils.debug("sum =" + (sum % 256) + " ,check =" + (int) msgBytes[msgBytes.length - 1]);

        return msgBytes;
    }


    /**
     * Called by ReceiveThread for 0x40-type replies. A third byte of -112 means success:
     * replyStatus becomes 0, and for replies longer than 4 bytes replyData is bytes 3 up to the
     * one before the last, so length 10 gives bytes 3 to 8. Any other third byte becomes
     * replyStatus. A reply shorter than 3 bytes throws, is only printed, and leaves both fields
     * unchanged.
     */
    public void handleDmReply(byte[] bytes, int length) {
        LogUtils.debug(length + " handleDataWithDM " + ByteUtils.toHexString(bytes, 64));
        try {
            if (bytes[2] == -112) {
                replyStatus = 0;
                if (length > 4) {
                    replyData = Arrays.copyOfRange(bytes, 3, length - 1);
                }
            }else {
                replyStatus = bytes[2];
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends cmdPowerDown followed by the card type as a 0x40 command, then waits five seconds for
     * handleDmReply to fill replyData. The payload buffer holds 3 bytes, so cmdPowerDown must be
     * at most 2 bytes long. result must have room for replyData. 2 is returned when no data
     * arrived, including when the reply carried an error status.
     */
    public int readResponse(byte[] result, int cardType) {

        int code = checkReady();
        if (code == 0) {
            code = 2;
            replyData = null;
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put(cmdPowerDown);
            buffer.put((byte) cardType);

            byte[] command = buildCommand(buffer.array(), (byte)0x40);
            onData(command);
            waitSeconds(5);
            if (replyData != null) {
                System.arraycopy(replyData, 0, result, 0, replyData.length);
                code = 0;
            }
        }

        return code;
    }

    /**
     * Five emptyCmdE writes go out first, each resetting the receive buffer; then ackHeader plus a
     * status byte of 0 or 1 is wrapped and sent. Any other status returns 240, after those writes.
     * writeStatus is preset to 2, so 2 is returned when no matching reply arrives within the
     * ten-second wait. After a successful status 1, the method pauses 500 ms before returning.
     */
    public int updateProgress(int status) {
        int code = checkReady();
        if (code != 0) {
            return code;
        }
        for (int i = 0; i < 5; i++) {
            receiveThread.write2(emptyCmdE);
        }
        byte[] data = new byte[3];
        System.arraycopy(ackHeader, 0, data, 0, ackHeader.length);
        if (status == 1) {
            data[2] = 1;
        } else if (status == 0) {
            data[2] = 0;
        } else {
            return 240;
        }
        writeStatus = 2;
        byte[] command = wrapCommand(data);
        onData(command);
        waitTenSeconds();
        if (status == 1) {
            if (writeStatus == 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return writeStatus;
    }


    /**
     * Prefixes the first dataLength bytes of data with cmdPowerUp and sends them as a 0x40
     * command; Arrays.copyOf pads with zeros when data is shorter. The result is the replyStatus
     * that handleDmReply sets within five seconds, or 2 if no reply came.
     */
    public int sendCommand(byte[] data, int dataLength) {

        int code = checkReady();
        if (code != 0) {
            replyStatus = code;
            return replyStatus;
        }
        replyStatus = 2;
        ByteBuffer buffer = ByteBuffer.allocate(cmdPowerUp.length + dataLength);
        buffer.put(cmdPowerUp);
        buffer.put(Arrays.copyOf(data, dataLength));
        byte[] command = buildCommand(buffer.array(), (byte)0x40);
        onData(command);
        waitSeconds(5);
        return replyStatus;
    }

    /**
     * Returns the telephony device ID from the inherited context; "phone" is the value of
     * Context.TELEPHONY_SERVICE.
     */
    @Override
    public String getReaderMac() {
        return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
    }

    @Override
    public int getReaderType() {
        return 3;
    }

    @Override
    public int checkReady(){
        // 225 means the port was not opened by openSerialPort. 9 means the port is open but has
        // no input stream.
        if (state != 2) {
            return 225;
        } else if (inputStream == null) {
            return 9;
        }
        return 0;
    }


    @Override
    public int searchIdCardOffline(){
        return super.searchIdCardOffline();
    }


    /**
     * 关闭串口
     */
    public boolean closeSerialPort(){
        // The receive thread is interrupted and ends at its next loop check or sleep. The stream
        // fields keep their old values, so state is what stops later commands.
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        busy = false;
        // State 0 makes checkReady return 225 until openSerialPort opens the port again.
        state = 0;
        LogUtils.debug("closeSerialPort");
        return true;
    }


    public int getConnectionState() {
        // 2 while the port is open, 0 after closeSerialPort.
        return state;
    }

    public int openDefaultSerialPort() {
        return openSerialPort("/dev/ttyS3", 115200);
    }

    /**
     * Returns the inherited getState code, not the card result. On 0 it sends five emptyCmdE
     * writes, presets resultItem to IDCardItem(2) as the outcome if nothing replaces it, calls
     * requestSamServer, and waits ten seconds.
     */
    private int connectReader() {
        if (state != 2) {
            return 225;
        }
        LogUtils.debug("连接设备成功");
        int code = getState();
        if (code == 0) {
            for (int i = 0; i < 5; i++) {
                receiveThread.write2(emptyCmdE);
            }
            resultItem = new IDCardItem(2);
            requestSamServer();
            waitTenSeconds();
        }
        return code;
    }

    /**
     * A non-zero connect code becomes the result. With 0, the result is whatever the receive path
     * stored during the wait, which is at least IDCardItem(2). Either way, notifyResult is called
     * before returning.
     */
    public IDCardItem readCardOnline() {
        resultItem = null;
        int code = connectReader();
        if (code != 0) {
            resultItem = new IDCardItem(code);
        }
        notifyResult(resultItem);
        return resultItem;
    }

    /**
     * Performs the same online read as readCardOnline.
     */
    public IDCardItem resetState() {
        return readCardOnline();
    }

}
