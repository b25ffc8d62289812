package com.cyrelio.sdk.bt;

/**
 * Frames of the SIM-writer commands of the Bluetooth box:
 * HEADER (8 bytes) | 00 | body length, little-endian (2 bytes) | body.
 * A request body is 00 | class | command | data | check; an answer body is
 * 00 | class | command | result | data | check. The check byte is the XOR of every byte after
 * HEADER up to the check byte.
 */
public class BtUnicomProto {
    /**
     * The frame header, 8 bytes as BtReceiveThread compares them. Its value is not in the
     * recovered code: eight zero bytes stand for it.
     */
    public static final byte[] HEADER = new byte[8];

    public static byte[] buildPacket(byte cls, byte cmd, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        int bodyLength = 3 + dataLength + 1;
        byte[] frame = new byte[HEADER.length + 3 + bodyLength];
        System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
        int index = HEADER.length;
        frame[index++] = 0;
        frame[index++] = (byte) (bodyLength & 0xFF);
        frame[index++] = (byte) ((bodyLength >> 8) & 0xFF);
        frame[index++] = 0;
        frame[index++] = cls;
        frame[index++] = cmd;
        if (dataLength > 0) {
            System.arraycopy(data, 0, frame, index, dataLength);
            index += dataLength;
        }
        frame[index] = check(frame, HEADER.length, index);
        return frame;
    }

    public static boolean isChecksumOk(byte[] frame) {
        if (frame == null || frame.length <= HEADER.length + 3) {
            return false;
        }
        return frame[frame.length - 1] == check(frame, HEADER.length, frame.length - 1);
    }

    private static byte check(byte[] frame, int from, int to) {
        byte value = 0;
        for (int i = from; i < to; i++) {
            value ^= frame[i];
        }
        return value;
    }
}
