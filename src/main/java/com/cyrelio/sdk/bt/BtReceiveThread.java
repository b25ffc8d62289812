/*
 * Runs a loop on a Bluetooth socket that reads raw bytes into a DataTransfer buffer and cuts them
 * into frames for the reader client. Each frame starts with a header of headerLength bytes. The
 * header's first bytes pick the response kind and where its length sits, then a body of that
 * length is read and passed to the matching BtReadClient call. frameLength carries the state
 * between loop turns. send() resets the buffer before each command, and an IOException ends the
 * thread, marking the client disconnected if it was connected.
 */
package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 蓝牙读卡通信线程，接收数据并按帧解析
 */
public class BtReceiveThread extends Thread {

    public final BtReadClient client;
    public DataTransfer buffer;
    /**
     * -1 while a header is awaited; otherwise the body length taken from the last header, kept
     * while the body is still arriving.
     */
    public int frameLength;
    public BluetoothSocket socket;
    public DataInputStream input;
    public DataOutputStream output;

    public byte[] readBuffer = new byte[256];//分帧前一次性读入的内容
    /**
     * Set to 7 by the constructor; the third response kind can only match once it is 11.
     */
    public int headerLength;
    /**
     * Kept across loop turns because the body step checks its prefix again.
     */
    public byte[] header;


    public BtReceiveThread(final BtReadClient client, BluetoothSocket socket) {
        this.client = client;
        this.socket = socket;
        try {
            this.input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            this.output = new DataOutputStream(socket.getOutputStream());
            headerLength = 7;
            reset();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error("");
        }

    }

    /**
     * Lets the client switch header size, e.g. to 11 for the third response kind; returns the
     * value it set.
     */
    public static int setHeaderLength(BtReceiveThread thread, int headerLength) {
        thread.headerLength = headerLength;
        return headerLength;
    }

    /**
     * Drops any partial frame by replacing the buffer with a fresh 3096-byte DataTransfer and
     * returns to waiting for a header.
     */
    public void reset() {
        frameLength = -1;
        buffer = new DataTransfer(3096);
    }

    public void send(byte[] data) {
        try {
            // Reset comes before the write so bytes left from an earlier exchange are not parsed
            // as this command's reply; a failed write closes the socket, which ends run().
            reset();
            output.write(data);
            LogUtils.debug("蓝牙发送数据:" + ByteUtils.toHexString(data, 128));
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    public void logError() {
        LogUtils.error("");
    }

    public void close() {
        try {
            // Only a successful close sets socket to null, and that null is what stops the run
            // loop.
            if (socket != null) socket.close();
            socket = null;
        } catch (IOException e) {
            LogUtils.error("");
        }
    }

    @Override
    public void run() {
        while (socket != null) {
            try {
                int read = input.read(readBuffer, 0, readBuffer.length);
                // A read of -1 means end of stream; throwing sends it to the catch block that
                // handles the disconnect.
                if (read < 0) throw new IOException("read " + read);
                LogUtils.debug("蓝牙收到数据 " + read + "///" + ByteUtils.toHexString(Arrays.copyOf(readBuffer, read), 100));
                if (read > 0) {
                    buffer.write(readBuffer, read);
                } else {
                    // A zero-byte read waits 20 ms and tries again without parsing.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                //解析数据
                while (buffer.available() > 0) {
                    //先读取报文头，得到数据帧长度
                    if (frameLength == -1) {
                        // With too few bytes for a whole header the loop breaks and waits for more
                        // data, frameLength staying -1.
                        if (buffer.available() >= headerLength) {
                            header = new byte[headerLength];
                            buffer.read(header, header.length);
                            LogUtils.debug("" + ByteUtils.toHexString(header));
                            if (!Arrays.equals(new byte[]{(byte) 0xa5, (byte) 0xa5}, Arrays.copyOf(header, 2))) {
                                if (Arrays.equals(BtReadClient.getResponseA(client), Arrays.copyOf(header, 5))) {
                                    // Big-endian length in header bytes 5 and 6, e.g. 0x00 0x10
                                    // gives 16; outside 3 to 84 the header is discarded and the
                                    // next bytes are read as a new header.
                                    int len = (header[5] & 0xff) << 8 | header[6] & 0xff;
                                    if (len >= 3 && len <= 84) {
                                        frameLength = len;
                                        BtReadClient.setAbortFlag(client, true);
                                    }
                                    // With frameLength set, the next loop turn skips header
                                    // parsing and goes to the body check.
                                    continue;
                                } else if (Arrays.equals(BtReadClient.getResponseB(client), Arrays.copyOf(header, 5))) {
                                    frameLength = (header[5] & 0xff) << 8 | header[6] & 0xff;
                                    continue;
                                } else if (header.length == 11 && Arrays.equals(BtReadClient.getResponseC(client), Arrays.copyOf(header, 8))) {
                                    // This kind matches on 8 bytes and keeps its length
                                    // little-endian in bytes 9 and 10, e.g. 0x10 0x00 gives 16.
                                    frameLength = (header[10] & 0xff) << 8 | header[9] & 0xff;
                                    continue;
                                }
                                // An unknown header is reported as null header and data; its bytes
                                // are already consumed, so the next read begins a fresh header
                                // after them.
                                BtReadClient.dispatchData(client, null, null);
                                LogUtils.warn("不支持的数据头" + frameLength + " " + ByteUtils.toHexString(header));
                                break;
                            } else {
                                //a5a5开头的报文头
                                frameLength = (header[5] & 0xff) << 8 | header[6] & 0xff;
                                continue;
                            }
                        } else {
                            break;
                        }
                    }
                    //解析详细命令
                    if (buffer.available() < frameLength) break;
                    // Reached only once the whole body is buffered; a zero or negative length
                    // reads nothing and returns to header parsing.
                    if (frameLength <= 0) {
                        frameLength = -1;
                        break;
                    }
                    byte[] data = new byte[frameLength];
                    buffer.read(data, frameLength);

                    //a5a5开头的报文，取倒数第二字节作为结果代码
                    if (Arrays.equals(new byte[]{(byte) 0xa5, (byte) 0xa5}, Arrays.copyOf(header, 2))) {
                        if (data.length >= 2) {
                            // The result code is the second-last body byte, e.g. data[3] for a
                            // 5-byte body.
                            BtReadClient.setResultCode(client, data[data.length - 2]);
                            BtReadClient.closeClient(client);
                        }
                    } else {

                        if (Arrays.equals(BtReadClient.getResponseAData(client), Arrays.copyOf(header, 5))) {
                            // Unlike the other branches this one skips reset(), so bytes after
                            // this frame stay buffered and are parsed as the next header.
                            BtReadClient.setAbortFlag(client, false);
                            LogUtils.debug("" + ByteUtils.toHexString(data));
                            BtReadClient.dispatchDataCA(client, header, data);
                            //只等待下一个报文头，缓冲区中剩余数据保留
                            frameLength = -1;
                            continue;
                        } else if (Arrays.equals(BtReadClient.getResponseBData(client), Arrays.copyOf(header, 5))) {
                            LogUtils.debug("" + ByteUtils.toHexString(data));
                            client.parseResponse(data, frameLength);
                            BtReadClient.closeReader(client);
                        } else if (header.length == 11 && Arrays.equals(BtReadClient.getResponseCData(client), Arrays.copyOf(header, 8))) {
                            LogUtils.debug("" + ByteUtils.toHexString(data, 256));
                            BtReadClient.processFrame(client, header, data, frameLength);
                            BtReadClient.closeReaderAlt(client);
                        } else {
                            // The body is dropped and frameLength is left as it was, so the
                            // following bytes are read as another body of the same length.
                            continue;
                        }
                    }
                    // Replacing the buffer also discards any bytes that came after this frame in
                    // the same read.
                    reset();
                }
            } catch (IOException e) {
                LogUtils.debug("IOException " + e.getMessage());
                // Only a loss while the client has a device and connect state 2 is reported: state
                // goes to 0, the listener hears false, an item with code 187 is stored, and the
                // thread and device are cleared.
                if (socket != null && BtReadClient.getDevice(client) != null && BtReadClient.getConnectState() == 2) {
                    BtReadClient.setConnectState(0);
                    if (BtReadClient.getListener(client) != null) {
                        BtReadClient.getListener(client).onConnectChanged(false);
                    }
                    BtReadClient.setCardItem(client, new IDCardItem(187));
                    BtReadClient.setReadThread(client, null);
                    BtReadClient.setDevice(client, null);
                }
                // A Java thread cannot be started twice, so a later connection needs a new
                // BtReceiveThread.
                break;
            }
        }

    }
}
