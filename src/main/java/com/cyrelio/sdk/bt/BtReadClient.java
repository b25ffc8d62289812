/*
 * Bluetooth reader client whose link is handed in from outside through onConnected, which replaces
 * any earlier receive thread with one on the new socket. Outgoing frames go through onData to that
 * thread's send. The static accessors let the receive thread read the header prefixes, set the
 * aborted flag, the result code and the result item, and pass frames to the KaerReadClient
 * handlers. The close helpers only call cancelLatch to release a waiting caller. connectState is
 * static, so every instance shares it.
 */
package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.Arrays;

/**
 * Client for a Bluetooth reader over a serial-port (RFCOMM) link that was connected outside it
 * (onConnected). Its BtReceiveThread reads the reader's frames and reaches the client through the
 * static accessors below: card frames start with headerPrefix2, command answers with
 * headerPrefix, SIM-writer answers with BtUnicomProto.HEADER.
 */
public class BtReadClient extends KaerReadClient implements IBtConnectListener {

    /** 0 not connected, 2 connected. */
    public static int connectState;

    public BluetoothDevice device;
    public BluetoothSocket socket;
    /**
     * Null while no socket has been handed in; onData then logs an error and sends nothing.
     */
    public BtReceiveThread readThread;
    public OnBluetoothListener listener;
    /** Set while a card frame is being received. */
    public boolean aborted;
    /** Body of the last SIM-writer answer. */
    public byte[] unicomAnswer;

    /**
     * Both this and getResponseAData return headerPrefix2, the prefix that card frames start with.
     */
    public static byte[] getResponseA(BtReadClient client) {
        return client.headerPrefix2;
    }

    public static byte[] getResponseAData(BtReadClient client) {
        return client.headerPrefix2;
    }

    /**
     * Both this and getResponseBData return headerPrefix, the prefix that command answers start
     * with.
     */
    public static byte[] getResponseB(BtReadClient client) {
        return client.headerPrefix;
    }

    public static byte[] getResponseBData(BtReadClient client) {
        return client.headerPrefix;
    }

    /**
     * Gives the same static SIM-writer header for every client.
     */
    public static byte[] getResponseC(BtReadClient client) {
        return BtUnicomProto.HEADER;
    }

    public static byte[] getResponseCData(BtReadClient client) {
        return BtUnicomProto.HEADER;
    }

    /**
     * Returns the value it stored so that a caller can use the call inline.
     */
    public static boolean setAbortFlag(BtReadClient client, boolean aborted) {
        client.aborted = aborted;
        return aborted;
    }

    public static int dispatchData(BtReadClient client, byte[] header, byte[] data) {
        return client.handleReply(header, data);
    }

    public static int dispatchDataCA(BtReadClient client, byte[] header, byte[] data) {
        return client.handleFrame(header, data);
    }

    /**
     * The byte is widened when it is returned, so a code of (byte) 0xB0 comes back as -80.
     */
    public static int setResultCode(BtReadClient client, byte resultCode) {
        client.resultCode = resultCode;
        return resultCode;
    }

    /**
     * None of the three close helpers touches the socket or the receive thread; each one only
     * releases the waiting caller.
     */
    public static void closeClient(BtReadClient client) {
        client.cancelLatch();
    }

    public static void closeReader(BtReadClient client) {
        client.cancelLatch();
    }

    public static void closeReaderAlt(BtReadClient client) {
        client.cancelLatch();
    }

    /**
     * Keeps the body of a SIM-writer answer; a frame with a bad check byte makes the read result
     * 16.
     */
    public static void processFrame(BtReadClient client, byte[] header, byte[] data, int length) {
        // Rebuilds header plus the first length bytes of data so that the check covers every byte
        // after HEADER. With length 5 the frame is 16 bytes, and bytes 8 to 14 XORed must equal
        // byte 15.
        byte[] frame = Arrays.copyOf(header, header.length + length);
        System.arraycopy(data, 0, frame, header.length, length);
        if (!BtUnicomProto.isChecksumOk(frame)) {
            // With a bad check the previous unicomAnswer stays as it was; only the result item
            // changes, to 16.
            client.resultItem = new IDCardItem(16);
            return;
        }
        // Only length bytes are kept, because data can be longer than the frame body.
        client.unicomAnswer = Arrays.copyOf(data, length);
    }

    public static BluetoothDevice getDevice(BtReadClient client) {
        return client.device;
    }

    public static BluetoothDevice setDevice(BtReadClient client, BluetoothDevice device) {
        client.device = device;
        return device;
    }

    public static int getConnectState() {
        return connectState;
    }

    public static int setConnectState(int state) {
        connectState = state;
        return state;
    }

    public static OnBluetoothListener getListener(BtReadClient client) {
        return client.listener;
    }

    public static IDCardItem setCardItem(BtReadClient client, IDCardItem item) {
        client.resultItem = item;
        return item;
    }

    public static BtReceiveThread setReadThread(BtReadClient client, BtReceiveThread thread) {
        client.readThread = thread;
        return thread;
    }

    public void setOnBluetoothListener(OnBluetoothListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(BluetoothSocket socket) {
        // The old receive thread is stopped and dropped before anything else, so that only one
        // thread reads for this client.
        if (readThread != null) {
            readThread.close();
            readThread = null;
        }
        // A null socket means the attempt failed: the state goes to 0 and no receive thread is
        // started.
        if (socket == null) {
            connectState = 0;
        } else {
            this.socket = socket;
            connectState = 2;
            // The new thread starts with header length 7, ready for reader frames.
            readThread = new BtReceiveThread(this, socket);
            readThread.start();
        }
        // The listener hears true only when a socket arrived, after connectState has already been
        // updated.
        if (listener != null) {
            listener.onConnectChanged(socket != null);
        }
    }

    @Override
    public void onData(byte[] data) {
        if (readThread == null) {
            LogUtils.error("bt not connected");
            return;
        }
        readThread.send(data);
    }

    @Override
    public int checkReady() {
        // Not connected (186) is checked before a missing socket (187); 0 means ready.
        if (connectState != 2) {
            return 186;
        } else if (socket == null) {
            return 187;
        }
        return 0;
    }

    @Override
    public String getReaderMac() {
        // Returns the phone's device id from TelephonyManager, not an address read from the
        // reader.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    @Override
    public int getReaderType() {
        // Type 2 identifies this Bluetooth client to the shared KaerReadClient code.
        return 2;
    }
}
