// Stand-in for the Bluetooth ID-card / SIM reader device at the other end of the RFCOMM link. It
// works on the two byte streams of a Bluetooth socket, so a test plugs it into Robolectric's
// ShadowBluetoothSocket: new VirtualReader(shadow.getOutputStreamSink(),
// shadow.getInputStreamFeeder(), card, sim).start(). It holds a virtual ID card and a virtual SIM
// (either may be absent) and answers the reader commands of the SDK's byte protocol:
//   08 01 ICCID, 08 61 EF_IMSI, 08 62 write EF_IMSI, 08 63 write service centre,
//   08 64 service centre, 09 01 device information, 20 01 / 20 02 card search / select,
//   30 10 read the ID card; any other command is answered with status 6D (not supported).
// Command frames: commandPrefix | type | length (2, big-endian) | payload | check; they may come
// wrapped in a card frame: relayPrefix | length (2) | inner | check (length counts the check
// byte, the check byte is the XOR of the frame's bytes from index 5, as the SDK builds them).
// An inner part that is not a command frame is an APDU for the ID card; the card answers it with
// 90 00 in a card frame. Answers: prefix (4 bytes) | type | length (2) | command (2) | status
// (90 = done) | data | check. The prefixes are the SDK's own frame constants (blank in the
// recovered code) and are set with setFramePrefixes; a prefix shorter than the frame field is
// filled up with 00 bytes in answers. This is a device of its own making, consistent with the
// SDK as recovered; it does not reproduce the real reader's values.
package standin.btreader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VirtualReader {
    public static final byte STATUS_OK = (byte) 0x90;
    public static final byte STATUS_NO_CARD = (byte) 0x80;
    public static final byte STATUS_NOT_SUPPORTED = (byte) 0x6D;

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private final InputStream fromPhone;
    private final OutputStream toPhone;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
    private volatile boolean running;
    private Thread thread;

    public volatile VirtualIdCard card;
    public volatile VirtualSim sim;
    /** Answer to 09 01: model_version_serial. */
    public volatile String deviceInfo = "VBT100_V1.00_0000000001";
    /** Time the reader takes before it answers. */
    public volatile long answerDelayMillis = 30;

    private byte[] commandPrefix = new byte[0];
    private byte[] relayPrefix = new byte[0];

    public VirtualReader(InputStream fromPhone, OutputStream toPhone, VirtualIdCard card, VirtualSim sim) {
        this.fromPhone = fromPhone;
        this.toPhone = toPhone;
        this.card = card;
        this.sim = sim;
    }

    /**
     * The SDK's frame prefixes: of command frames (commandPrefix, 4 bytes) and of card frames
     * (headerPrefix2, 5 bytes).
     */
    public synchronized void setFramePrefixes(byte[] commandPrefix, byte[] relayPrefix) {
        this.commandPrefix = commandPrefix.clone();
        this.relayPrefix = relayPrefix.clone();
    }

    /** The payloads (command code and arguments) of the commands received so far. */
    public List<byte[]> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public synchronized void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "virtual-bt-reader");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void loop() {
        byte[] buffer = new byte[512];
        while (running) {
            int read;
            try {
                read = fromPhone.read(buffer);
            } catch (IOException e) {
                // a piped stream fails while the thread that last wrote to it has ended; the
                // next writer revives it
                pause(50);
                continue;
            }
            if (read < 0) {
                running = false;
                break;
            }
            if (read > 0) {
                pending.write(buffer, 0, read);
                handlePending();
            }
        }
    }

    private void handlePending() {
        while (pending.size() > 0) {
            byte[] data = pending.toByteArray();
            int used = handleFrame(data);
            if (used == 0) {
                return;
            }
            pending.reset();
            pending.write(data, used, data.length - used);
        }
    }

    /**
     * Handles the frame at the start of data.
     *
     * @return the bytes it took, 0 while the frame is not complete (one byte is dropped when
     * nothing can start there)
     */
    private int handleFrame(byte[] data) {
        int command = commandFrameLength(data, 0, data.length);
        if (command > 0) {
            handleCommand(data, 0, command);
            return command;
        }
        int card = cardFrameLength(data);
        if (card > 0) {
            int start = relayPrefix.length + 2;
            int end = card - 1;
            int inner = commandFrameLength(data, start, end);
            if (inner == end - start) {
                handleCommand(data, start, inner);
            } else {
                handleApdu(Arrays.copyOfRange(data, start, end));
            }
            return card;
        }
        if (command < 0 && card < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Length of the command frame at data[from..to), 0 when more bytes are needed, -1 when there
     * is none.
     */
    private int commandFrameLength(byte[] data, int from, int to) {
        int p = commandPrefix.length;
        if (to - from < p + 3) {
            return startsWith(data, from, to, commandPrefix) ? 0 : -1;
        }
        if (!startsWith(data, from, to, commandPrefix)) {
            return -1;
        }
        byte type = data[from + p];
        if (type != 0x69 && type != 0x40 && type != 0x60 && type != 0x50) {
            return -1;
        }
        int length = ((data[from + p + 1] & 0xFF) << 8) | (data[from + p + 2] & 0xFF);
        int total = p + 3 + length;
        if (length < 1) {
            return -1;
        }
        if (to - from < total) {
            return 0;
        }
        return check(data, from, from + total - 1) == data[from + total - 1] ? total : -1;
    }

    private int cardFrameLength(byte[] data) {
        int p = relayPrefix.length;
        if (data.length < p + 2) {
            return startsWith(data, 0, data.length, relayPrefix) ? 0 : -1;
        }
        if (!startsWith(data, 0, data.length, relayPrefix)) {
            return -1;
        }
        int length = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
        int total = p + 2 + length;
        if (length < 1) {
            return -1;
        }
        if (data.length < total) {
            return 0;
        }
        return check(data, 0, total - 1) == data[total - 1] ? total : -1;
    }

    private void handleCommand(byte[] data, int from, int length) {
        int p = commandPrefix.length;
        byte[] payload = Arrays.copyOfRange(data, from + p + 3, from + length - 1);
        commands.add(payload);
        if (payload.length < 2) {
            return;
        }
        byte hi = payload[0];
        byte lo = payload[1];
        VirtualSim sim = this.sim;
        VirtualIdCard card = this.card;
        byte[] answer;
        if (hi == 0x08 && lo == 0x01) {
            answer = sim == null ? status(payload, STATUS_NO_CARD) : status(payload, STATUS_OK, sim.iccid.getBytes(ASCII));
        } else if (hi == 0x08 && lo == 0x61) {
            if (sim == null) {
                answer = status(payload, STATUS_NO_CARD);
            } else {
                byte[] file = sim.readEfImsi();
                boolean two = payload.length > 2 && payload[2] == 3;
                byte[] data2 = two ? concat(file, file) : file;
                answer = status(payload, STATUS_OK, data2);
            }
        } else if (hi == 0x08 && lo == 0x62) {
            if (sim == null || payload.length < 11) {
                answer = status(payload, STATUS_NO_CARD);
            } else {
                sim.writeEfImsi(Arrays.copyOfRange(payload, 2, 11));
                answer = status(payload, STATUS_OK);
            }
        } else if (hi == 0x08 && lo == 0x63) {
            if (sim == null || payload.length < 12) {
                answer = status(payload, STATUS_NO_CARD);
            } else {
                // the number sits at offset 4 of the command body
                sim.writeSmscBcd(Arrays.copyOfRange(payload, 6, 12));
                answer = status(payload, STATUS_OK);
            }
        } else if (hi == 0x08 && lo == 0x64) {
            if (sim == null) {
                answer = status(payload, STATUS_NO_CARD);
            } else {
                // EF_SMSP address: length, type of number 91, country code 86, then the number
                answer = status(payload, STATUS_OK, concat(new byte[]{0x08, (byte) 0x91, 0x68}, sim.readSmscBcd()));
            }
        } else if (hi == 0x09 && lo == 0x01) {
            answer = status(payload, STATUS_OK, deviceInfo.getBytes(ASCII));
        } else if (hi == 0x20 && (lo == 0x01 || lo == 0x02)) {
            answer = status(payload, card == null ? STATUS_NO_CARD : STATUS_OK);
        } else if (hi == 0x30 && lo == 0x10) {
            answer = card == null ? status(payload, STATUS_NO_CARD) : status(payload, STATUS_OK, card.record());
        } else {
            answer = status(payload, STATUS_NOT_SUPPORTED);
        }
        send(frame(pad(commandPrefix, 4), (byte) 0x69, answer));
    }

    private void handleApdu(byte[] apdu) {
        commands.add(apdu);
        byte[] prefix = pad(relayPrefix, 5);
        send(frame(Arrays.copyOf(prefix, 4), prefix[4], new byte[]{(byte) 0x90, 0x00}));
    }

    private static byte[] status(byte[] payload, byte status) {
        return status(payload, status, new byte[0]);
    }

    private static byte[] status(byte[] payload, byte status, byte[] data) {
        byte[] answer = new byte[3 + data.length];
        answer[0] = payload[0];
        answer[1] = payload[1];
        answer[2] = status;
        System.arraycopy(data, 0, answer, 3, data.length);
        return answer;
    }

    /**
     * prefix | type | length | body | check, the length counting the check byte.
     */
    private static byte[] frame(byte[] prefix, byte type, byte[] body) {
        int length = body.length + 1;
        byte[] frame = new byte[prefix.length + 3 + length];
        System.arraycopy(prefix, 0, frame, 0, prefix.length);
        frame[prefix.length] = type;
        frame[prefix.length + 1] = (byte) (length >> 8);
        frame[prefix.length + 2] = (byte) length;
        System.arraycopy(body, 0, frame, prefix.length + 3, body.length);
        frame[frame.length - 1] = check(frame, 0, frame.length - 1);
        return frame;
    }

    private void send(byte[] frame) {
        pause(answerDelayMillis);
        try {
            toPhone.write(frame);
            toPhone.flush();
        } catch (IOException e) {
            running = false;
        }
    }

    /** XOR of data[from + 5 .. to), the SDK's check byte. */
    private static byte check(byte[] data, int from, int to) {
        byte value = 0;
        for (int i = from + 5; i < to; i++) {
            value ^= data[i];
        }
        return value;
    }

    private static boolean startsWith(byte[] data, int from, int to, byte[] prefix) {
        int n = Math.min(prefix.length, to - from);
        for (int i = 0; i < n; i++) {
            if (data[from + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static byte[] pad(byte[] prefix, int length) {
        return prefix.length >= length ? prefix : Arrays.copyOf(prefix, length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
