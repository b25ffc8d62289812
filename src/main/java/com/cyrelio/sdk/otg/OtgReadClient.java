/*
 * Drives a USB card reader through Android's USB host API. openUsbDevice finds the device whose
 * vendor and product ids equal vid and pid, collects its bulk endpoints, obtains permission,
 * claims the interface and starts a UsbReadThread. That thread parses replies and writes them back
 * into this object's fields through the static accessors, then releases waiting callers via
 * cancelLatch. Command methods follow one pattern: check connectionState through checkReady,
 * preset a status to 2, send through onData, call waitSeconds, then return whatever the read
 * thread stored in the meantime. readIDCardByPackets assembles a multi-packet card image in
 * idcardPack, tracks received and missing packet numbers, and requests up to four missing packets
 * again; closeUsbDevice and disconnect stop the thread, close the connection and unregister the
 * detach receiver.
 */
package com.cyrelio.sdk.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.DeviceInfo;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.FileUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Client for a USB OTG card reader. Use the single instance from getInstance().
 * connectionState is 2 while a USB connection and reader thread are up, and 0 otherwise.
 */
public class OtgReadClient extends KaerReadClient {
    /**
     * Created lazily by getInstance; open passes this field, not this, to startClient.
     */
    public static OtgReadClient otgClient;
    /**
     * Static, set by openUsbDevice and nulled by closeUsbDevice; onData writes through it, so
     * sends fail into onData's catch while it is null.
     */
    public static UsbReadThread usbReadThread;

    /**
     * Set to null by UsbDetachReceiver when a detach broadcast arrives.
     */
    public DeviceInfo deviceInfo;
    /**
     * Reassembly buffer for card packets. The read thread allocates it on the first card packet as
     * totalPackets * 57 bytes; readIDCardByPackets nulls it before each attempt and drops its
     * first 7 bytes from the result.
     */
    public byte[] idcardPack;
    /**
     * Packet numbers, starting at 1, appended by the read thread as card and lost packets arrive;
     * checkPack compares its size with totalPackets.
     */
    public ArrayList arrayList;
    /**
     * Missing packet numbers, rebuilt by each checkPack call.
     */
    public ArrayList arrayList2;
    /**
     * Taken from header byte 5 of each card or lost-packet frame.
     */
    public int totalPackets;
    public int currentPacket;
    /**
     * True only while readIdCardOffline runs; UsbPollTask sends only while it is set and stops
     * polling otherwise.
     */
    public boolean readingData;
    /**
     * Reply body of a type-96 frame, minus its last byte; beginDetect1 nulls it before sending so
     * that a null return means no reply.
     */
    public byte[] resp;
    /**
     * 2 while a sendCardCommand reply is pending, 0 after a 0x90 status byte, otherwise the raw
     * signed status byte.
     */
    public int commandStatus;
    /**
     * Same scheme as commandStatus, for type-64 replies handled by handleDataWithDM.
     */
    public int dmStatus;
    /**
     * Payload of a successful type-64 reply; readData nulls it before sending and copies it out
     * afterwards.
     */
    public byte[] responseData;
    /**
     * writes 2 before a lost-packet request; the read thread sets it to 0 when a lost-packet frame
     * arrives.
     */
    public int lostPacketStatus;

    public UsbManager usbManager;
    /**
     * inEndpoint feeds UsbReadThread's bulk reads; outEndpoint is the target of sendData.
     */
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;

    /**
     * USB拔出广播是否已注册
     */
    public boolean isStartService = false;
    /**
     * USB拔出广播接收器
     */
    public BroadcastReceiver usbReceiver = new UsbDetachReceiver(this);

    public UsbDevice usbDevice = null;
    public UsbInterface[] usbInterfaces = null;
    /**
     * Ends up as the last interface scanned in openUsbDevice; this is the one claimed, and the one
     * closeConnection releases.
     */
    public UsbInterface usbInterface = null;
    public UsbDeviceConnection usbDeviceConnection = null;
    /**
     * 默认设备信息
     */
    public int vid = 0x5000;
    /**
     * Only a device matching both vid and pid exactly is opened; setDeviceIds replaces the
     * defaults.
     */
    public int pid = 0x500;
    /**
     * Removed from the base handler by stopPolling.
     */
    public Runnable pollTask = new UsbPollTask(this);
    /**
     * selectCMD is sent by selectCard through wrapCommand; stopCMD is sent by beginDetect1 as a
     * type-96 command.
     */
    public final byte[] selectCMD = new byte[]{0x12, 0x00};
    public final byte[] stopCMD = new byte[]{0x01, 0x00};
    /**
     * 连接状态：2 已连接，0 未连接
     */
    public int connectionState = 0;
    /**
     * Receive buffer shared with UsbReadThread, which appends every bulk read and parses frames
     * out of it; it is cleared on every resetState, including before each send.
     */
    public DataTransfer dataTransfer = new DataTransfer(3072);
    /**
     * Holds the 7-byte header of the current frame: byte 4 is the reply type, and bytes 5 and 6
     * are the length or the packet numbers.
     */
    public byte[] headBuffer = new byte[7];
    /**
     * Holds the first 5 header bytes, which are compared with the header prefixes to route a
     * frame.
     */
    public byte[] tempBuffer = new byte[5];
    /**
     * Target of each 64-byte bulk IN read.
     */
    public byte[] readBuffer = new byte[64];
    /**
     * Prefixes matched against tempBuffer to recognise card and lost-packet frames, whose body
     * length is fixed at 57.
     */
    public byte[] cardPacketHeader = new byte[]{};
    public byte[] lostPacketHeader = new byte[]{};
    /**
     * Bytes placed before the packet number in getLostPackets.
     */
    public byte[] cmdLostPacket = new byte[]{};

    /**
     * 允许使用单例
     */
    public static OtgReadClient getInstance() {
        // The first call creates the instance; later calls return the same object.
        if (null == otgClient) {
            otgClient = new OtgReadClient();
        }
        return otgClient;
    }

    /**
     * 设置USB VID PID 读卡设备的VID PID
     */
    public void setDeviceIds(int vid, int pid) {
        // Takes effect on the next openUsbDevice; a connection that is already open is left as it
        // is.
        this.vid = vid;
        this.pid = pid;
    }

    /**
     * Returns true once arrayList holds totalPackets entries. Otherwise it lists every number from
     * 1 to totalPackets that is absent. Example: totalPackets 5 with {1, 2, 4} received gives
     * arrayList2 {3, 5} and returns false. When totalPackets is 0 (no packet seen) it returns
     * false with arrayList2 empty.
     */
    private boolean checkPack() {
        this.arrayList2 = new ArrayList();
        if (this.totalPackets == 0) {
            return false;
        } else if (this.arrayList.size() == this.totalPackets) {
            LogUtils.d("checkPack success ");
            return true;
        } else {
            for (int index = 1; index <= this.totalPackets; ++index) {
                if (!this.arrayList.contains(index)) {
                    this.arrayList2.add(index);
                    LogUtils.warn("checkPack missedPack " + index);
                }
            }

            return false;
        }
    }

    /**
     * Runs search, then select, then read, and stops at the first step that returns neither 0 nor
     * 2. If callbacks leave resultItem null, the last return code becomes the item. busy is cleared
     * on every path.
     */
    private IDCardItem readCardOnce() {
        // Callbacks during the attempt may set resultItem; if none does, the final return code is
        // wrapped below.
        this.resultItem = null;
        int ret = this.checkReady();
        if (ret != 0) {
            this.resultItem = new IDCardItem(ret);
        } else {
            this.busy = true;
            //搜卡
            ret = this.searchIdCardOffline();
            LogUtils.d("searchIDCardWithoutNet " + ret);
            if (ret != 0 && ret != 2) {
                LogUtils.warn("searchIDCardWithoutNet " + ret + ", 描述:" + CardCode.getErrorMessage(ret));
            } else {
                //选卡
                ret = this.selectIdCardOffline();
                LogUtils.d("selectIDCardWithoutNet " + ret);
                if (ret != 0 && ret != 2) {
                    LogUtils.warn("selectIDCardWithoutNet " + ret + ", 描述:" + CardCode.getErrorMessage(ret));
                } else {
                    //读卡
                    this.readingData = true;
                    ret = this.readIdCardOffline();
                    this.readingData = false;
                }
            }
        }

        if (this.resultItem == null) {
            this.resultItem = new IDCardItem(ret);
        }

        this.busy = false;
        return this.resultItem;
    }

    /**
     * 判断设备是否连接成功
     */
    private int connectReader() {
        // 217 is this class's code for "no USB connection", the same value checkReady returns.
        if (this.connectionState != 2) {
            return 217;
        } else {
            LogUtils.d("连接设备成功");
            // Only when the base getState returns 0 does this set a placeholder item with code 2,
            // call requestSamServer and then waitSeconds(15); any other state is returned
            // unchanged.
            int state = this.getState();
            if (0 == state) {
                this.resultItem = new IDCardItem(2);
                this.requestSamServer();
                this.waitSeconds(15);
            }
            return state;
        }

    }

    private void stopPolling() {
        try {
            // Removes pending runs of pollTask from the base handler and clears readingData; an
            // exception here is printed and ignored.
            this.getHandler().removeCallbacks(this.pollTask);
            this.readingData = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 补取丢失的分包
     */
    private int getLostPackets(int packet) {
        // If not connected, whatever lostPacketStatus already holds is returned. Otherwise a
        // status still at 2 after waitSeconds(1) means no lost-packet frame arrived.
        if (this.checkReady() == 0) {
            this.lostPacketStatus = 2;
            // The packet number is appended after cmdLostPacket and truncated to a byte before
            // wrapping.
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put(this.cmdLostPacket);
            buffer.put((byte) packet);
            byte[] cmd = this.wrapCommand(buffer.array());
            LogUtils.d("getLostPackets " + packet);
            this.onData(cmd);
            LogUtils.d("getLostPackets doInBackground ");
            this.waitSeconds(1);
        }
        return this.lostPacketStatus;
    }

    /**
     * Static accessors used by UsbReadThread, UsbDetachReceiver and UsbPollTask to reach this
     * client's fields; each setter returns the value it stored. getCommandHeader and
     * getCommandDataHeader both return headerPrefix2, and the four type-header getters all return
     * commandPrefix.
     */
    public static int setTotalPackets(OtgReadClient client, int totalPackets) {
        client.totalPackets = totalPackets;
        return totalPackets;
    }

    /**
     * Receives the header and the padding-trimmed body of a command frame, which go to the base
     * handleFrame.
     */
    public static int transferCommand(OtgReadClient client, byte[] header, byte[] data) {
        return client.handleFrame(header, data);
    }

    public static DeviceInfo setDeviceInfo(OtgReadClient client, DeviceInfo deviceInfo) {
        client.deviceInfo = deviceInfo;
        return deviceInfo;
    }

    public static byte[] getReadBuffer(OtgReadClient client) {
        return client.readBuffer;
    }

    public static byte[] setReceivedData(OtgReadClient client, byte[] idcardPack) {
        client.idcardPack = idcardPack;
        return idcardPack;
    }

    public static int setCurrentPacket(OtgReadClient client, int currentPacket) {
        client.currentPacket = currentPacket;
        return currentPacket;
    }

    public static byte[] getHeaderBuffer(OtgReadClient client) {
        return client.headBuffer;
    }

    public static byte[] setCardData(OtgReadClient client, byte[] resp) {
        client.resp = resp;
        return resp;
    }

    public static int setLostPacketStatus(OtgReadClient client, int lostPacketStatus) {
        client.lostPacketStatus = lostPacketStatus;
        return lostPacketStatus;
    }

    public static byte[] getTempBuffer(OtgReadClient client) {
        return client.tempBuffer;
    }

    public static byte[] getCardPacketHeader(OtgReadClient client) {
        return client.cardPacketHeader;
    }

    public static byte[] getLostPacketHeader(OtgReadClient client) {
        return client.lostPacketHeader;
    }

    public static byte[] getCommandHeader(OtgReadClient client) {
        return client.headerPrefix2;
    }

    public static byte[] getTypeHeader(OtgReadClient client) {
        return client.commandPrefix;
    }

    public static byte[] getTypeHeaderForLength(OtgReadClient client) {
        return client.commandPrefix;
    }

    public static byte[] getCommandDataHeader(OtgReadClient client) {
        return client.headerPrefix2;
    }

    public static byte[] getCardPacketDataHeader(OtgReadClient client) {
        return client.cardPacketHeader;
    }

    public static byte[] getReceivedData(OtgReadClient client) {
        return client.idcardPack;
    }

    public static int getTotalPackets(OtgReadClient client) {
        return client.totalPackets;
    }

    public static int getCurrentPacket(OtgReadClient client) {
        return client.currentPacket;
    }

    /**
     * Returns the live list, so the read thread's additions are what checkPack later counts.
     */
    public static ArrayList getReceivedPacketIds(OtgReadClient client) {
        return client.arrayList;
    }

    /**
     * Only calls cancelLatch, releasing the caller that waits for the reply.
     */
    public static void notifyCardPackets(OtgReadClient client) {
        client.cancelLatch();
    }

    public static byte[] getLostPacketDataHeader(OtgReadClient client) {
        return client.lostPacketHeader;
    }

    public static void notifyLostPacket(OtgReadClient client) {
        client.cancelLatch();
    }

    public static byte[] getTypeDataHeader(OtgReadClient client) {
        return client.commandPrefix;
    }

    public static byte[] getTypeDataHeaderForLength(OtgReadClient client) {
        return client.commandPrefix;
    }

    public static void notifyCommandReply(OtgReadClient client) {
        client.cancelLatch();
    }

    public static boolean isReading(OtgReadClient client) {
        return client.readingData;
    }

    public static void stopPollingFor(OtgReadClient client) {
        client.stopPolling();
    }

    /**
     * 获取设备上的身份证信息
     */
    public IDCardItem startRead() {
        // Both branches leave resultItem set: either an error item or the one connectReader
        // created, which callbacks may have replaced during its wait.
        this.resultItem = null;
        int ret = this.connectReader();
        if (0 != ret) {
            this.resultItem = new IDCardItem(ret);
        }

        this.notifyResult(this.resultItem);
        return this.resultItem;
    }

    /**
     * 离线读卡，失败时重新打开USB设备后重试
     */
    public IDCardItem readIdCardOfflineWithRetry() {
        // Makes up to three attempts (count 0 to 2) and stops as soon as retCode is 1. Every
        // failed attempt is logged to file and followed by closing and reopening the USB device;
        // the reopen's return code is ignored, so a failure on the third attempt still triggers a
        // reopen before the third item is returned.
        this.setReaderClient(this);
        IDCardItem item = null;
        int count = 0;

        while (count <= 2) {
            item = this.readCardOnce();
            if (item == null) {
                item = new IDCardItem(65);
            }

            if (item.retCode == 1) {
                break;
            }
            ++count;
            StringBuilder sb = new StringBuilder();
            sb.append("readCertWithoutNet 第 ");
            sb.append(count);
            sb.append("次 ret ");
            sb.append(item.retCode);
            sb.append(", 描述:");
            sb.append(CardCode.getErrorMessage(item.retCode));
            FileUtils.writeLog(sb.toString());
            LogUtils.info("readCertWithoutNet 第 " + count + "次 ret " + item.retCode);

            //读不到卡时执行如下操作，关闭、重新获取USB权限然后开启读卡
            this.closeUsbDevice();
            this.openUsbDevice(this.context);
        }

        return item;
    }

    public byte[] beginDetect1() {
        if (this.checkReady() == 0) {
            // Sends stopCMD as a type-96 command; the read thread stores the reply in resp and
            // releases the wait.
            byte[] cmd = this.buildCommand(this.stopCMD, (byte) 96);
            this.resp = null;
            this.onData(cmd);
            this.waitSeconds(5);
        }
        return this.resp;
    }

    public void selectCard() {
        if (this.checkReady() == 0) {
            // wrapCommand's result must be at least five bytes long, because byte 4 is overwritten
            // before sending.
            byte[] cmd = this.wrapCommand(this.selectCMD);
            cmd[4] = 80;
            this.onData(cmd);
            this.waitSeconds(5);
        }
    }

    /**
     * 尝试打开usb设备
     */
    public int openUsbDevice(Context context) {
        // Kept for later unregisterReceiver calls and for the reopen in
        // readIdCardOfflineWithRetry.
        this.context = context;
        this.usbDevice = null;
        LogUtils.d("搜寻设备");

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap deviceList = usbManager.getDeviceList();

        // 217: no USB device is attached at all.
        if (deviceList.size() <= 0) {
            return 217;
        } else {
            Iterator iterator = deviceList.values().iterator();

            // The loop breaks at the first vid/pid match; without a match usbDevice is left as the
            // last device listed, which is why the match is checked again below.
            while (iterator.hasNext()) {
                this.usbDevice = (UsbDevice) iterator.next();
                StringBuilder builder = new StringBuilder();
                builder.append("vid: ").append(this.usbDevice.getVendorId()).append("\t pid: ").append(this.usbDevice.getProductId());
                LogUtils.d(builder.toString());
                if (this.usbDevice.getVendorId() == this.vid && this.usbDevice.getProductId() == this.pid) {
                    break;
                }
            }

            if (this.usbDevice != null && this.usbDevice.getVendorId() == this.vid && this.usbDevice.getProductId() == this.pid) {
                this.usbInterfaces = new UsbInterface[this.usbDevice.getInterfaceCount()];

                // Every interface is scanned. Endpoints found in later interfaces overwrite
                // earlier ones, and the last interface is the one claimed.
                for (int interfaceIndex = 0; interfaceIndex < this.usbDevice.getInterfaceCount(); ++interfaceIndex) {
                    this.usbInterfaces[interfaceIndex] = this.usbDevice.getInterface(interfaceIndex);
                    this.usbInterface = this.usbInterfaces[interfaceIndex];

                    for (int endpointIndex = 0; endpointIndex < this.usbInterface.getEndpointCount(); ++endpointIndex) {
                        UsbEndpoint endpoint = this.usbInterface.getEndpoint(endpointIndex);
                        // 128 is UsbConstants.USB_DIR_IN; every other direction is treated as OUT.
                        if (endpoint.getDirection() == 128) {
                            this.inEndpoint = endpoint;
                        } else {
                            this.outEndpoint = endpoint;
                        }
                    }
                }

                PendingIntent permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);

                // requestPermission returns at once and the user's answer arrives later as a
                // broadcast, so on first use the check below returns 218 and openUsbDevice has to
                // be called again after permission is granted.
                if (!usbManager.hasPermission(this.usbDevice)) {
                    usbManager.requestPermission(this.usbDevice, permissionIntent);
                }

                if (!usbManager.hasPermission(this.usbDevice)) {
                    return 218;
                } else {
                    // An existing connection is closed first, which stops its thread and nulls
                    // usbDeviceConnection before the new one is opened, so two read threads do not
                    // run at once.
                    if (this.connectionState == 2) {
                        this.closeUsbDevice();
                    }
                    this.usbDeviceConnection = usbManager.openDevice(this.usbDevice);
                    boolean claimed;
                    if (null != this.usbDeviceConnection) {
                        // Passing true for force lets the claim detach a kernel driver that holds
                        // the interface.
                        claimed = this.usbDeviceConnection.claimInterface(this.usbInterface, true);
                    } else {
                        claimed = false;
                    }

                    // 221: openDevice returned null or the claim failed; a connection that did
                    // open is closed and nulled.
                    if (!claimed) {
                        if (null != this.usbDeviceConnection) {
                            this.usbDeviceConnection.close();
                            this.usbDeviceConnection = null;
                        }
                        return 221;
                    } else {
                        // connectionState is always 0 at this point, because the close above
                        // resets it, so every successful open starts a thread and registers the
                        // detach receiver. The thread must start after usbDeviceConnection is set,
                        // since its loop exits while the connection is null.
                        if (this.connectionState == 0) {
                            this.connectionState = 2;
                            usbReadThread = new UsbReadThread(this);
                            usbReadThread.start();
                            this.isStartService = true;
                            IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
                            context.registerReceiver(this.usbReceiver, filter);
                        }

                        return 0;
                    }
                }
            } else {
                return 219;
            }
        }
    }

    public int open(Context context, String address, int port, String userName, String password) {
        // useTls defaults to true.
        return this.open(context, address, port, userName, password, true);
    }

    public int open(Context context, String address, int port, String userName, String password, boolean useTls) {
        return super.startClient(otgClient, context, address, port, userName, password, useTls);
    }

    /**
     * 发送数据
     */
    @Override
    public synchronized void onData(byte[] cmd) {
        // synchronized, so callers on this instance do not interleave bulk writes; an exception,
        // such as a null usbReadThread while disconnected, is logged and the command is dropped.
        try {
            usbReadThread.sendData(cmd);
        } catch (Exception e) {
            LogUtils.info("doInBackground " + e.getMessage());
        }

    }

    @Override
    public boolean parseResponse(byte[] data, int length) {
        // A reply whose first two bytes equal cmdReadCard9_10 carries its status at byte 2. 0x90
        // (-112 as a signed byte) becomes 0, and any other value is stored as the signed byte.
        // data must hold at least 3 bytes.
        byte[] prefix = Arrays.copyOf(data, 2);
        if (Arrays.equals(prefix, this.cmdReadCard9_10)) {
            this.commandStatus = data[2] == -112 ? 0 : data[2];
            return true;
        } else {
            return super.parseResponse(data, length);
        }
    }

    public int readData(byte[] out, int index) {
        int ret = this.checkReady();
        // Returns 217 when disconnected, 2 when no payload arrived during waitSeconds(5), and 0
        // after copying responseData into out. out must be at least as long as the payload.
        if (ret == 0) {
            ret = 2;
            this.responseData = null;
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put(cmdPowerDown);
            buffer.put((byte) index);
            // cmdPowerDown plus the index byte is sent as a type-64 command; the reply arrives
            // through handleDataWithDM.
            this.onData(this.buildCommand(buffer.array(), (byte) 64));
            this.waitSeconds(5);
            byte[] received = this.responseData;
            if (received != null) {
                System.arraycopy(received, 0, out, 0, received.length);
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * 返回数据
     */
    @Override
    public void returnResult(IDCardItem item) {
        super.returnResult(item);
    }

    public int sendCardCommand(int param) {
        // commandStatus doubles as the result: 217 when disconnected, 2 when no reply came, or the
        // status set by parseResponse.
        this.commandStatus = this.checkReady();
        if (this.commandStatus == 0) {
            this.commandStatus = 2;
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put(this.cmdReadCard9_10);
            buffer.put((byte) param);
            this.onData(this.wrapCommand(buffer.array()));
            this.waitSeconds(5);
        }

        return this.commandStatus;
    }

    public int writeData(byte[] data, int length) {
        int ret = this.checkReady();
        if (ret == 0) {
            this.dmStatus = 2;
            ByteBuffer buffer = ByteBuffer.allocate(cmdPowerUp.length + length);
            buffer.put(cmdPowerUp);
            // Only the first length bytes of data follow cmdPowerUp; if length exceeds
            // data.length, Arrays.copyOf pads with zeros.
            buffer.put(Arrays.copyOf(data, length));
            this.onData(this.buildCommand(buffer.array(), (byte) 64));
            this.waitSeconds(5);
        } else {
            this.dmStatus = ret;
        }

        return this.dmStatus;
    }

    /**
     * 判断usb设备是否可用
     * return 0 可用  217 不可用
     */
    @Override
    public int checkReady() {
        if (this.connectionState != 2) {
            return 217;
        } else {
            return 0;
        }
    }

    public void handleDataWithDM(byte[] data, int length) {
        LogUtils.d("" + length + " handleDataWithDM " + ByteUtils.toHexDump(data, 64));

        try {
            // The status is at byte 2, and -112 is 0x90 as a signed byte. On success with more
            // than 4 bytes, the payload is bytes 3 through length-2, dropping the trailing byte:
            // length 10 yields bytes 3 to 8. A 4-byte success reply leaves responseData unchanged.
            if (data[2] == -112) {
                this.dmStatus = 0;
                if (length > 4) {
                    this.responseData = Arrays.copyOfRange(data, 3, length - 1);
                }
            } else {
                this.dmStatus = data[2];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    @Override
    public void disconnect() {
        // The base class is shut down first. Because isStartService is cleared here, the
        // unregister inside closeUsbDevice is skipped; unregistering a receiver twice throws
        // IllegalArgumentException.
        super.disconnect();
        if (this.isStartService) {
            this.isStartService = false;
            this.context.unregisterReceiver(this.usbReceiver);
        }
        this.closeUsbDevice();
    }

    @Override
    public String getReaderMac() {
        return "";
    }

    @Override
    public int getReaderType() {
        return 1;
    }

    /*
     * 通知启动
     */
    public int notifyStart() {
        if (this.connectionState != 2) {
            return 217;
        } else {
            // Sent raw, without wrapCommand or buildCommand, and 0 is returned without waiting for
            // any reply.
            byte[] cmd = new byte[]{(byte) 0xA5, (byte) 0xA5, (byte) 0x00, (byte) 0x5F, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x2D};
            this.onData(cmd);
            return 0;
        }
    }

    /**
     * 关闭读卡监听及USB连接
     */
    public boolean closeUsbDevice() {
        // The flag guards unregisterReceiver, which throws if the receiver is not registered.
        if (this.isStartService) {
            this.isStartService = false;
            this.context.unregisterReceiver(this.usbReceiver);
        }

        // interrupt makes the read loop's isInterrupted check true, and closeConnection nulls
        // usbDeviceConnection, which also ends the loop. The read thread itself calls this method
        // from its catch block, in which case it interrupts itself. Returns false when nothing was
        // connected.
        if (this.connectionState == 2) {
            Thread thread = usbReadThread;
            if (thread != null) {
                thread.interrupt();
                usbReadThread.closeConnection();
                usbReadThread = null;
            }
            this.connectionState = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回有线连接状态 2.已连接 0.未连接
     */
    public int getConnectionState() {
        return this.connectionState;
    }

    public IDCardItem resetState() {
        return this.startRead();
    }

    /**
     * 分包读取身份证信息，缺包较少时补取丢失的分包
     */
    public IDCardItem readIDCardByPackets() {
        // Up to three full attempts. Each one clears the packet state first, so packets from an
        // earlier attempt are not counted; arrayList must be non-null before reading, because the
        // read thread appends to it.
        this.setReaderClient(this);
        IDCardItem item = null;
        for (int attempt = 0; attempt <= 2; attempt++) {
            this.totalPackets = 0;
            this.currentPacket = 0;
            this.idcardPack = null;
            this.arrayList = new ArrayList();
            this.arrayList2 = null;
            item = this.readCardOnce();
            int retCode = item.retCode;
            // 128 and 129 end all attempts without retrying.
            if (retCode == 128 || retCode == 129) {
                break;
            }
            if (this.checkPack()) {
                byte[] pack = this.idcardPack;
                // The first 7 bytes of the assembled buffer are dropped.
                item = new IDCardItem(Arrays.copyOfRange(pack, 7, pack.length));
                break;
            }
            // Lost packets are requested only when 1 to 4 are missing; more, or a retCode of 1,
            // goes straight to the next full attempt.
            if (item.retCode != 1 && this.arrayList2.size() > 0 && this.arrayList2.size() <= 4) {
                for (int retry = 0; retry <= 2; retry++) {
                    for (int index = 0; index < this.arrayList2.size(); index++) {
                        int ret = this.getLostPackets(((Integer) this.arrayList2.get(index)).intValue());
                        LogUtils.warn("lostPackets ret " + ret);
                        // A nonzero status, such as 2 when no reply arrived, abandons the rest of
                        // this round.
                        if (ret != 0) {
                            break;
                        }
                    }
                    // checkPack rebuilds arrayList2, so the next round asks only for packets that
                    // are still missing.
                    if (this.checkPack()) {
                        byte[] pack = this.idcardPack;
                        return new IDCardItem(Arrays.copyOfRange(pack, 7, pack.length));
                    }
                    // If all three rounds fail, the item stays at 220 and the outer loop starts a
                    // new full attempt.
                    item = new IDCardItem(220);
                }
            }
        }
        return item;
    }

}
