// Stand-in for the USB OTG ID-card reader at the other end of the reader SDK's bulk endpoints
// (com.cyrelio.sdk.otg.UsbReadThread): each command frame the SDK sends is one bulk transfer to
// the OUT endpoint, and the SDK reads the IN endpoint in 64-byte bulk transfers, skipping the
// fill that brings each answer up to a whole number of 64-byte packets. The reader's commands and
// answers are the SDK's reader protocol (wrapCommand frames), which the Bluetooth reader stand-in
// already speaks, so the answers come from a standin.btreader.VirtualReader behind this USB line;
// each answer frame goes out as 64-byte packets, the last one filled up with 00 bytes. A test ties
// bulkOut/bulkIn to UsbDeviceConnection.bulkTransfer (a Robolectric shadow in the test).
package standin.otgreader;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.btreader.VirtualIdCard;
import standin.btreader.VirtualReader;
import standin.btreader.VirtualSim;

public class VirtualUsbReader {
    public static final int PACKET_SIZE = 64;

    private final PipedOutputStream toReader;
    private final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<byte[]>();
    private final VirtualReader reader;

    public VirtualUsbReader(VirtualIdCard card, VirtualSim sim) throws IOException {
        PipedInputStream readerInput = new PipedInputStream(4096);
        toReader = new PipedOutputStream(readerInput);
        reader = new VirtualReader(readerInput, new PacketStream(), card, sim);
    }

    public void start() {
        reader.start();
    }

    public void stop() {
        reader.stop();
    }

    /** The payloads of the commands the reader received so far. */
    public List<byte[]> getCommands() {
        return reader.getCommands();
    }

    /** A transfer to the OUT endpoint: the bytes taken, -1 when the line is broken. */
    public int bulkOut(byte[] data, int length) {
        try {
            toReader.write(data, 0, length);
            toReader.flush();
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** A transfer from the IN endpoint: the next packet's bytes, -1 when none comes in time. */
    public int bulkIn(byte[] buffer, int length, int timeoutMillis) {
        byte[] packet;
        try {
            packet = packets.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (packet == null) {
            return -1;
        }
        int n = Math.min(length, packet.length);
        System.arraycopy(packet, 0, buffer, 0, n);
        return n;
    }

    /** The reader's output: cut into 64-byte packets, the last one filled with 00 bytes. */
    private class PacketStream extends OutputStream {
        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            for (int i = 0; i < len; i += PACKET_SIZE) {
                byte[] packet = new byte[PACKET_SIZE];
                System.arraycopy(b, off + i, packet, 0, Math.min(PACKET_SIZE, len - i));
                packets.add(packet);
            }
        }
    }
}
