/*
 * Reads from one USB connection in the background. run loops on 64-byte bulk IN reads with a
 * 3-second timeout, appends them to the client's dataTransfer and parses frames out of it. A frame
 * is a 7-byte header followed by a body padded so that header plus body fill whole 64-byte reads.
 * parseHeader decides the body length, and dispatchPacket waits until the body is buffered, then
 * routes it by header prefix into the client's fields. packetLength -1 means no header has been
 * read yet; resetState restores that and empties the buffer, and sendData calls it before each
 * write so the reply is parsed from a clean buffer.
 */
package com.cyrelio.sdk.otg;

import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.Arrays;

public class UsbReadThread extends Thread {
    public final OtgReadClient client;
    /**
     * -1 until a header is parsed; after that, the big-endian length from header bytes 5 and 6, or
     * 57 for card and lost-packet frames.
     */
    public int packetLength;
    public int availableBytes;

    public UsbReadThread(OtgReadClient owner) {
        super();
        this.client = owner;
        // client must be assigned before this call, because resetState clears the client's buffer.
        this.resetState();
    }

    private void processIfReady() {
        // Once packetLength is known, later reads skip straight to the body check, so a frame
        // split across several reads is completed over several calls.
        if (this.packetLength == -1) {
            boolean headerReady = this.parseHeader();
            if (!headerReady) {
                return;
            }
        }

        this.dispatchPacket();
    }

    private boolean parseHeader() {
        boolean shouldContinue = false;
        this.availableBytes = client.dataTransfer.available();
        // With fewer than 7 bytes buffered, this returns false and waits for the next read.
        if (this.availableBytes >= 7) {
            client.dataTransfer.read(OtgReadClient.getHeaderBuffer(client), OtgReadClient.getHeaderBuffer(client).length);
            // Bytes 5 and 6 form a big-endian length: 0x01, 0x02 gives 258.
            this.packetLength = (OtgReadClient.getHeaderBuffer(client)[5] & 255) << 8 | OtgReadClient.getHeaderBuffer(client)[6] & 255;
            System.arraycopy(OtgReadClient.getHeaderBuffer(client), 0, OtgReadClient.getTempBuffer(client), 0, OtgReadClient.getTempBuffer(client).length);
            // For these frames bytes 5 and 6 hold the total and current packet numbers instead, so
            // the body length is fixed at 57.
            if (Arrays.equals(OtgReadClient.getCardPacketHeader(client), OtgReadClient.getTempBuffer(client)) || Arrays.equals(OtgReadClient.getLostPacketHeader(client), OtgReadClient.getTempBuffer(client))) {
                this.packetLength = 57;
                shouldContinue = true;
            } else if (Arrays.equals(OtgReadClient.getCommandHeader(client), OtgReadClient.getTempBuffer(client))) {
                shouldContinue = true;
            } else if (Arrays.equals(OtgReadClient.getTypeHeader(client), Arrays.copyOf(OtgReadClient.getHeaderBuffer(client), OtgReadClient.getTypeHeaderForLength(client).length))) {
                switch (OtgReadClient.getHeaderBuffer(client)[4]) {
                    case 64:
                        LogUtils.d("DM ");
                        shouldContinue = true;
                        break;
                    case 96:
                        LogUtils.d("健康卡 ");
                        shouldContinue = true;
                        break;
                    default:
                        shouldContinue = true;
                }
            } else {
                // An unrecognised header clears the buffer and returns true; with packetLength
                // back at -1, dispatchPacket then reads nothing.
                LogUtils.warn("不符合协议格式" + ByteUtils.toHexString(OtgReadClient.getHeaderBuffer(client)));
                this.resetState();
                shouldContinue = true;
            }
        }

        return shouldContinue;
    }

    private void dispatchPacket() {
        this.availableBytes = client.dataTransfer.available();
        // 数据按 64 字节对齐时的填充长度
        int padding = 64 - (this.packetLength + 7) % 64;
        if (padding == 64) {
            padding = 0;
        }

        if (this.packetLength >= 0 && this.availableBytes >= this.packetLength + padding) {
            byte[] packet = new byte[this.packetLength + padding];
            client.dataTransfer.read(packet, packet.length);
            int length = this.packetLength;
            // length is saved because resetState sets packetLength to -1. Clearing the buffer
            // discards any bytes after this frame, while headBuffer and tempBuffer still hold this
            // frame's header for the routing below.
            this.resetState();
            LogUtils.d("data=" + ByteUtils.toHexDump(packet, 64));
            if (Arrays.equals(OtgReadClient.getCommandDataHeader(client), OtgReadClient.getTempBuffer(client))) {
                OtgReadClient.transferCommand(client, OtgReadClient.getHeaderBuffer(client), Arrays.copyOf(packet, length));
            } else if (Arrays.equals(OtgReadClient.getCardPacketDataHeader(client), OtgReadClient.getTempBuffer(client))) {
                // idcardPack is allocated on the first card packet, and packet n is copied to
                // offset (n-1)*57. Example: with totalPackets 3, packet 2 fills bytes 57 to 113.
                OtgReadClient.setTotalPackets(client, OtgReadClient.getHeaderBuffer(client)[5] & 255);
                OtgReadClient.setCurrentPacket(client, OtgReadClient.getHeaderBuffer(client)[6] & 255);
                if (OtgReadClient.getReceivedData(client) == null) {
                    OtgReadClient.setReceivedData(client, new byte[OtgReadClient.getTotalPackets(client) * length]);
                    LogUtils.d("idcardPack.length = " + OtgReadClient.getReceivedData(client).length);
                }

                OtgReadClient.getReceivedPacketIds(client).add(OtgReadClient.getCurrentPacket(client));
                System.arraycopy(packet, 0, OtgReadClient.getReceivedData(client), (OtgReadClient.getCurrentPacket(client) - 1) * length, length);
                // The waiter is released when the packet numbered totalPackets arrives, not when
                // every packet has arrived; gaps are found afterwards by checkPack.
                if (OtgReadClient.getCurrentPacket(client) == OtgReadClient.getTotalPackets(client)) {
                    OtgReadClient.notifyCardPackets(client);
                }
            } else if (Arrays.equals(OtgReadClient.getLostPacketDataHeader(client), OtgReadClient.getTempBuffer(client))) {
                // A lost-packet frame sets the status to 0, copies into idcardPack only if it
                // exists, records the number and always releases the waiter.
                OtgReadClient.setLostPacketStatus(client, 0);
                OtgReadClient.setTotalPackets(client, OtgReadClient.getHeaderBuffer(client)[5] & 255);
                OtgReadClient.setCurrentPacket(client, OtgReadClient.getHeaderBuffer(client)[6] & 255);
                if (OtgReadClient.getReceivedData(client) != null) {
                    System.arraycopy(packet, 0, OtgReadClient.getReceivedData(client), (OtgReadClient.getCurrentPacket(client) - 1) * length, length);
                }

                OtgReadClient.getReceivedPacketIds(client).add(OtgReadClient.getCurrentPacket(client));
                OtgReadClient.notifyLostPacket(client);
            } else if (Arrays.equals(OtgReadClient.getTypeDataHeader(client), Arrays.copyOf(OtgReadClient.getHeaderBuffer(client), OtgReadClient.getTypeDataHeaderForLength(client).length))) {
                // Byte 4 picks the handler: 64 goes to handleDataWithDM, 96 is stored as resp
                // minus its last byte, and 105 goes to parseResponse. Any other type is ignored,
                // but the waiter is still released.
                switch (OtgReadClient.getHeaderBuffer(client)[4]) {
                    case 64:
                        client.handleDataWithDM(Arrays.copyOf(packet, length), length);
                        break;
                    case 96:
                        OtgReadClient.setCardData(client, Arrays.copyOf(packet, length - 1));
                        break;
                    case 105:
                        client.parseResponse(Arrays.copyOf(packet, length), length);
                }

                OtgReadClient.notifyCommandReply(client);
            }

        }
    }

    public void closeConnection() {
        if (null != client.usbDeviceConnection) {
            try {
                // A failed release is only logged, and the connection is still closed; nulling
                // usbDeviceConnection ends run's loop.
                client.usbDeviceConnection.releaseInterface(client.usbInterface);
            } catch (Exception e) {
                LogUtils.error("cancel " + e.getMessage());
            }

            client.usbDeviceConnection.close();
            client.inEndpoint = null;
            client.outEndpoint = null;
            client.usbDeviceConnection = null;
        }

    }

    public void sendData(byte[] data) {
        // Clears the receive buffer and header state first, so bytes received before the command
        // are discarded. bulkTransfer returns the number of bytes sent, or a negative value on
        // failure, and that value is only logged. A null connection throws here, and onData
        // catches it.
        this.resetState();
        StringBuilder builder = new StringBuilder();
        builder.append(client.usbDeviceConnection.bulkTransfer(client.outEndpoint, data, data.length, 5000));
        builder.append(" Otg send: ");
        builder.append(ByteUtils.toHexString(data));
        LogUtils.d(builder.toString());
    }

    public void resetState() {
        this.packetLength = -1;
        client.dataTransfer.clear();
    }

    @Override
    public void run() {
        // Runs until closeConnection nulls the connection or the thread is interrupted.
        while (null != client.usbDeviceConnection && !this.isInterrupted()) {
            try {
                // The 3000 ms timeout lets the loop recheck its exit conditions while idle; a zero
                // or negative length is skipped.
                int len = client.usbDeviceConnection.bulkTransfer(client.inEndpoint, OtgReadClient.getReadBuffer(client), OtgReadClient.getReadBuffer(client).length, 3000);
                if (len > 0) {
                    client.dataTransfer.write(OtgReadClient.getReadBuffer(client), len);
                    this.processIfReady();
                }
            } catch (Exception e) {
                // Any exception, including one from frame parsing, closes the whole USB device,
                // which interrupts this thread and nulls the connection, so the loop ends.
                LogUtils.error("run " + e.getMessage());
                client.closeUsbDevice();
            }
        }
    }
}
