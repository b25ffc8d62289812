/*
 * Receives and sends the Bluetooth bytes of a BtReadClient. run reads the socket in chunks of at
 * most 256 bytes and appends them to a DataTransfer buffer. parse then works as a two-state loop:
 * with frameLength at -1 it waits for a header of headerLength bytes, and the header decides the
 * body length. Next it waits for the whole body and hands the frame to the matching client
 * handler, usually followed by cancelLatch. send clears the buffer before each write, so only
 * bytes that arrive after a request are parsed as its answer. The loop stops when socket becomes
 * null, either from closeSocket or from linkLost.
 */
package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.bt.BtUnicomProto;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Bluetooth link of BtReadClient: sends its frames and splits what the reader sends back into
 * frames. The header length says which frames are expected:
 * 3  - Bluetooth box frames: BB | type | length | data | sum;
 * 7  - reader frames: A5 A5 frames, card frames (headerPrefix2 | length) and command answers
 *      (commandPrefix | type | length), the body length big-endian in bytes 5 and 6;
 * 11 - SIM-writer frames (BtUnicomProto), the body length little-endian in bytes 9 and 10.
 */
public class BtReceiveThread extends Thread {

    public final BtReadClient client;
    public BluetoothSocket socket;
    public DataInputStream input;
    public DataOutputStream output;
    public DataTransfer buffer;
    /**
     * -1 while a header is awaited; otherwise the body length of the current frame.
     */
    public int frameLength;
    /**
     * Chosen from outside through setHeaderLength: 3, 7 or 11; any other value is parsed like 7.
     */
    public int headerLength;
    public byte[] header;
    public byte[] readBuffer = new byte[256];

    public BtReceiveThread(BtReadClient client, BluetoothSocket socket) {
        this.client = client;
        this.socket = socket;
        // As a daemon, the thread does not keep the process alive.
        setDaemon(true);
        try {
            this.input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            this.output = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            LogUtils.error("bt streams " + e.getMessage());
        }
        headerLength = 7;
        reassignInput();
    }

    /**
     * The thread's header length; 0 for no thread.
     */
    public static int getHeaderLength(BtReceiveThread thread) {
        // A null thread reads as header length 0.
        return thread == null ? 0 : thread.headerLength;
    }

    public static int setHeaderLength(BtReceiveThread thread, int headerLength) {
        if (thread != null) {
            thread.headerLength = headerLength;
        }
        return headerLength;
    }

    /**
     * Drops any partly received frame; the next bytes are read as a header.
     */
    public void reassignInput() {
        frameLength = -1;
        // A fresh buffer of 3096 bytes; bytes beyond that, arriving before parse drains them, are
        // dropped by DataTransfer.
        buffer = new DataTransfer(3096);
    }

    public void send(byte[] data) {
        try {
            // Cleared before writing, so leftover bytes from an earlier answer cannot be taken for
            // the start of this reply.
            reassignInput();
            output.write(data);
            output.flush();
            LogUtils.debug("蓝牙发送数据:" + ByteUtils.toHexString(data, 128));
        } catch (IOException e) {
            LogUtils.error("bt send " + e.getMessage());
            // A write failure closes the socket, which ends the run loop at its next check.
            closeSocket();
        }
    }

    public void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtils.error("bt close " + e.getMessage());
        }
        // A null socket is the stop signal checked by run and set by linkLost.
        socket = null;
    }

    @Override
    public void run() {
        while (socket != null) {
            int read;
            try {
                read = input.read(readBuffer, 0, readBuffer.length);
            } catch (IOException e) {
                LogUtils.debug("IOException " + e.getMessage());
                linkLost();
                break;
            }
            // End of stream counts as a lost link, the same as an IOException.
            if (read < 0) {
                linkLost();
                break;
            }
            if (read == 0) {
                try {
                    // An empty read waits 20 ms before trying again.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without calling linkLost.
                    break;
                }
                continue;
            }
            LogUtils.debug("蓝牙收到数据 " + read + " " + ByteUtils.toHexString(Arrays.copyOf(readBuffer, read), 100));
            buffer.write(readBuffer, read);
            parse();
        }
    }

    private void parse() {
        while (buffer.available() > 0) {
            if (frameLength == -1) {
                // Too few bytes for a header: wait for the next chunk with the buffer kept.
                if (buffer.available() < headerLength) {
                    break;
                }
                header = new byte[headerLength];
                buffer.read(header, header.length);
                LogUtils.debug(ByteUtils.toHexString(header));
                if (headerLength == 3) {
                    if (header[0] != (byte) 0xBB) {
                        LogUtils.warn("不支持的数据头 " + ByteUtils.toHexString(header));
                        reassignInput();
                        break;
                    }
                    // Box frames add one trailing sum byte, so a length byte of 0x10 gives a
                    // 17-byte body.
                    frameLength = (header[2] & 0xFF) + 1;
                } else if (headerLength == 11) {
                    if (!Arrays.equals(BtUnicomProto.HEADER, Arrays.copyOf(header, 8))) {
                        LogUtils.warn("不支持的数据头 " + ByteUtils.toHexString(header));
                        reassignInput();
                        break;
                    }
                    // Little-endian: byte 9 = 0x05 and byte 10 = 0x00 give 5.
                    frameLength = (header[10] & 0xFF) << 8 | header[9] & 0xFF;
                } else if (isA5Frame()) {
                    // Big-endian: byte 5 = 0x00 and byte 6 = 0x20 give 32.
                    frameLength = (header[5] & 0xFF) << 8 | header[6] & 0xFF;
                } else if (Arrays.equals(client.headerPrefix2, Arrays.copyOf(header, 5))) {
                    int length = (header[5] & 0xFF) << 8 | header[6] & 0xFF;
                    // A card length outside 3 to 84 leaves frameLength at -1, so this header is
                    // dropped and the following bytes are read as a new header.
                    if (length >= 3 && length <= 84) {
                        frameLength = length;
                        // Marks a card frame as being received until its body is handled.
                        client.aborted = true;
                    }
                } else if (Arrays.equals(client.commandPrefix, Arrays.copyOf(header, client.commandPrefix.length))) {
                    frameLength = (header[5] & 0xFF) << 8 | header[6] & 0xFF;
                } else {
                    // An unknown header is reported to handleReply with nulls, and parsing stops
                    // until more bytes arrive.
                    client.handleReply(null, null);
                    LogUtils.warn("不支持的数据头 " + ByteUtils.toHexString(header));
                    break;
                }
                // Loops back to check whether the body is already in the buffer.
                continue;
            }
            if (buffer.available() < frameLength) {
                break;
            }
            // A zero-length body dispatches nothing; the header was used up and a new header is
            // awaited.
            if (frameLength <= 0) {
                frameLength = -1;
                break;
            }
            byte[] data = new byte[frameLength];
            buffer.read(data, frameLength);
            if (headerLength == 3) {
                client.handleResponse(header, data);
            } else if (headerLength == 11) {
                client.handleUnicomFrame(header, data, frameLength);
                // The SIM-writer answer releases the waiting caller once handleUnicomFrame has
                // taken it.
                client.cancelLatch();
            } else if (isA5Frame()) {
                // the byte before the last is the result code
                if (data.length >= 2) {
                    // For a body 01 02 00 7F the result code is 00.
                    client.resultCode = data[data.length - 2];
                    client.cancelLatch();
                }
            } else if (Arrays.equals(client.headerPrefix2, Arrays.copyOf(header, 5))) {
                // Card frames can follow one another in one stream, so the buffer is not cleared
                // here.
                client.aborted = false;
                client.handleFrame(header, data);
                // only the next header is awaited; bytes already buffered are kept
                frameLength = -1;
                continue;
            } else {
                // Only answers whose header byte 4 is 0x69 are parsed; every other answer just
                // releases the caller.
                if (header[4] == 0x69) {
                    client.parseResponse(data, frameLength);
                }
                client.cancelLatch();
            }
            // Clears the buffer, so any bytes after this frame are dropped: one answer per
            // request.
            reassignInput();
        }
    }

    private boolean isA5Frame() {
        return header[0] == (byte) 0xA5 && header[1] == (byte) 0xA5;
    }

    /**
     * The reader went away: unless the client closed the link itself, it is marked not
     * connected, its listener is told and a read in progress ends with 187.
     */
    private void linkLost() {
        // Reports a lost link only while this thread is still the client's active thread for a
        // connected device; after the client has let go, it only stops.
        if (socket != null && client.ioThread == this && client.device != null && BtReadClient.connectionState == 2) {
            BtReadClient.connectionState = 0;
            if (client.listener != null) {
                client.listener.onConnectChanged(false);
            }
            // A read still in progress ends with 187.
            client.resultItem = new IDCardItem(187);
            client.ioThread = null;
            client.device = null;
        }
        socket = null;
    }
}
