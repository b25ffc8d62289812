/*
 * Reads bytes from the owner's serial input stream on its own thread, splits them into frames and
 * hands each complete frame back to the owning SerialReadClient. Incoming bytes are appended to
 * the owner's DataTransfer buffer, and the owner's dataLength field drives a two-step parse: -1
 * means a 7-byte header is awaited, any other value is the body length still to arrive.
 * Request-header frames go to processFrame. Reply-header frames clear busy, are dispatched by the
 * header's fifth byte to handleDmReply or parseResponse, and end with notifyReply. write2 sends
 * commands out and drops any partial frame before writing.
 */
package com.cyrelio.sdk.serial;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * 接收数据的线程类
 */
public class ReceiveThread extends Thread {


    /**
     * The client whose streams, parse buffer and frame state this thread reads and updates through
     * SerialReadClient's static accessors.
     */
    public final SerialReadClient owner;
    /**
     * Bytes received since the last write2; used only in log output.
     */
    public int receivedCount;

    /**
     * Resets the owner's parse state at construction, so a DataTransfer exists and dataLength is
     * -1 before run starts reading.
     */
    public ReceiveThread(SerialReadClient owner) {
        this.owner = owner;
        resetBuffer();
    }


    /**
     * Replaces the owner's buffer with a fresh 3096-byte DataTransfer and sets dataLength to -1,
     * dropping every buffered byte and any header already read.
     */
    private void resetBuffer() {
        SerialReadClient.setDataLength(owner, -1);
        SerialReadClient.setDataTransfer(owner, new DataTransfer(3096));
    }


    /**
     * Writes a command to the serial output stream. The parse state is reset first, so bytes left
     * from an earlier unfinished reply cannot merge with the reply to this one. A write error is
     * logged and not rethrown, so callers see it only as a missing reply.
     */
    public void write2(byte[] data) {

        resetBuffer();
        try {
            LogUtils.debug("write " + ByteUtils.toHexString(data));
            receivedCount = 0;
            SerialReadClient.getOutputStream(owner).write(data, 0, data.length);
        } catch (Exception e) {
            LogUtils.error("write:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        while (!isInterrupted()) {
            try {
                int currentRead;
                byte[] buffer2 = new byte[256];
                if (SerialReadClient.getInputStream(owner) != null) {
                    currentRead = SerialReadClient.getInputStream(owner).read(buffer2, 0, buffer2.length);
                    // read returns -1 at end of stream; turning that into an IOException sends
                    // control to the catch that closes the port.
                    if (currentRead < 0) throw new IOException("read " + currentRead);
                    receivedCount += currentRead;
                    LogUtils.verbose(currentRead + "，currentRead" + receivedCount + ",data:" + ByteUtils.toHexString(Arrays.copyOf(buffer2, currentRead)));
                    if (currentRead > 0) {
                        SerialReadClient.getDataTransfer(owner).write(buffer2, currentRead);
                        // Parses as many frames as the buffered bytes allow; each break leaves the
                        // remaining bytes buffered until the next read.
                        while (SerialReadClient.getDataTransfer(owner).available() > 0) {
                            if (SerialReadClient.getDataLength(owner) == -1) {
                                // 先读取7字节帧头，第5、6字节为数据长度
                                if (SerialReadClient.getDataTransfer(owner).available() >= 7) {
                                    SerialReadClient.setFrameBuffer(owner, new byte[7]);
                                    SerialReadClient.getDataTransfer(owner).read(SerialReadClient.getFrameBuffer(owner), SerialReadClient.getFrameBuffer(owner).length);
                                    // Only the first five header bytes are compared with the
                                    // request header.
                                    if (Arrays.equals(SerialReadClient.getRequestHeader(owner), Arrays.copyOf(SerialReadClient.getFrameBuffer(owner), 5))) {
                                        // Bytes 5 and 6 form a big-endian unsigned length, so 0x00
                                        // 0x10 gives 16.
                                        int length = (SerialReadClient.getFrameBuffer(owner)[5] & 0xFF) << 8 | SerialReadClient.getFrameBuffer(owner)[6] & 0xFF;
                                        // A request length outside 3..84 leaves dataLength at -1,
                                        // so these 7 bytes are dropped and the next 7 buffered
                                        // bytes are tried as a header.
                                        if (length >= 3 && length <= 84) {
                                            SerialReadClient.setDataLength(owner, length);
                                        }
                                    } else if (Arrays.equals(SerialReadClient.getReplyHeader(owner), Arrays.copyOf(SerialReadClient.getFrameBuffer(owner), SerialReadClient.getReplyHeader(owner).length))) {
                                        // A reply length is taken as it is, without a range check.
                                        SerialReadClient.setDataLength(owner, ((SerialReadClient.getFrameBuffer(owner)[5] & 0xff) << 8) | SerialReadClient.getFrameBuffer(owner)[6] & 0xff);
                                        LogUtils.debug("数据长度:" + SerialReadClient.getDataLength(owner));
                                        byte b = SerialReadClient.getFrameBuffer(owner)[4];
                                    } else {
                                        // An unknown header clears the whole buffer, so any bytes
                                        // after it from this read are lost as well.
                                        resetBuffer();
                                        LogUtils.warn("不支持的数据头" + SerialReadClient.getDataLength(owner) + " " + ByteUtils.toHexString(SerialReadClient.getFrameBuffer(owner)));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else if (SerialReadClient.getDataTransfer(owner).available() >= SerialReadClient.getDataLength(owner)) {
                                if (SerialReadClient.getDataLength(owner) > 0) {
                                    byte[] buffer = new byte[SerialReadClient.getDataLength(owner)];
                                    SerialReadClient.getDataTransfer(owner).read(buffer, SerialReadClient.getDataLength(owner));
                                    if (Arrays.equals(SerialReadClient.getRequestHeader(owner), Arrays.copyOf(SerialReadClient.getFrameBuffer(owner), 5))) {
                                        SerialReadClient.processFrame(owner, SerialReadClient.getFrameBuffer(owner), buffer);
                                        // Only dataLength is reset here, not the buffer, so
                                        // further frames already buffered are parsed in this same
                                        // pass.
                                        SerialReadClient.setDataLength(owner, -1);
                                    } else if (Arrays.equals(SerialReadClient.getReplyHeader(owner), Arrays.copyOf(SerialReadClient.getFrameBuffer(owner), SerialReadClient.getReplyHeader(owner).length))) {
                                        LogUtils.verbose("串口回复数据 " + ByteUtils.toHexString(buffer));
                                        SerialReadClient.setBusy(owner, false);
                                        // The fifth header byte selects the handler; 0x40 and 0x69
                                        // are positive as signed bytes, so sign extension does not
                                        // affect the match.
                                        int type = SerialReadClient.getFrameBuffer(owner)[4];
                                        switch (type) {
                                            case 0x40:
                                                owner.handleDmReply(Arrays.copyOf(buffer, SerialReadClient.getDataLength(owner)), SerialReadClient.getDataLength(owner));
                                                break;
                                            case 0x69:
                                                owner.parseResponse(buffer, SerialReadClient.getDataLength(owner));
                                                break;
                                            default:
                                                break;
                                        }
                                        // notifyReply runs after the reply fields have been
                                        // stored, and resetBuffer then discards any bytes that
                                        // followed the reply.
                                        SerialReadClient.notifyReply(owner);
                                        resetBuffer();
                                    }
                                } else {
                                    // A zero length from a reply header ends the frame with no
                                    // body; the bytes still buffered wait for the next read.
                                    SerialReadClient.setDataLength(owner, -1);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Pauses 10 ms between reads; an interrupt during the pause ends the thread
                    // through the InterruptedException catch.
                    sleep(10);
                } else {
                    LogUtils.warn("ReadThread  run mFileInputStream == null");
                    // With no input stream this thread stops for good; openSerialPort starts a new
                    // one.
                    break;
                }
            } catch (IOException e) {
                // A read failure closes the port through closeSerialPort and ends this thread. An
                // interrupt ends it too; other exceptions are logged and the loop continues.
                LogUtils.error("SerialReadClient IOEXception e " + e.getMessage());
                owner.closeSerialPort();
                break;
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                // Any other failure, such as an exception thrown from a handler, is logged and the
                // loop keeps reading.
                LogUtils.error("SerialReadClient InterruptedException e " + e.getLocalizedMessage());
            }
        }
    }
}
