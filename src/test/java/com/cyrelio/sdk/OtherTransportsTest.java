package com.cyrelio.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;
import android.serialport.SerialPort;

import com.cyrelio.sdk.nfc.NfcReadClient;
import com.cyrelio.sdk.otg.OtgReadClient;
import com.cyrelio.sdk.serial.SerialReadClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.btreader.VirtualIdCard;
import standin.btreader.VirtualReader;
import standin.otgreader.VirtualUsbReader;

/**
 * The reader SDK's NFC, USB OTG and serial transports, called as a library caller calls them.
 * Every online read first logs the SDK in to its decoding server over a WebSocket whose URL
 * scheme is a blank literal (KaerReadClient.connectWebSocket), so the login never reaches the
 * server: open ends with 8 and the reads stop at getState with 7 (not a server client). The
 * offline reads of USB and serial reach the stand-in reader and stop at the card search:
 * searchIdCardOffline compares the reader's answer with a blank literal
 * (KaerReadClient.searchIdCardOffline) and returns 144.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherTransportsTest {
    ServerSocket server;
    Context context;

    @Before
    public void openLocalServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(200);
    }

    @After
    public void closeLocalServer() throws Exception {
        server.close();
    }

    @Test
    public void nfcRegistersForNfcBThenTheTagReadStopsAtTheServerLogin() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        ShadowNfcAdapter nfc = shadowOf(adapter);
        nfc.setEnabled(true);
        NfcReadClient client = NfcReadClient.getInstance();
        assertTrue(client.startForeground(activity));
        assertSame(activity, nfc.getEnabledActivity());
        assertArrayEquals(new String[]{NfcB.class.getName()}, nfc.getTechLists()[0]);

        int opened = client.open(activity, "127.0.0.1", server.getLocalPort(), "user", "reader");
        assertLoginStopsAtTheBlankScheme(client, opened);

        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_B}, new Bundle[]{new Bundle()}, 0L);
        IDCardItem item = client.readCard(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // getState: not a server client, so the NfcB tag is dropped before it is connected
        assertEquals(7, item.retCode);
        assertNull(client.nfcB);
    }

    @Test
    @Config(shadows = ShadowUsbReaderLine.class)
    public void otgOpensTheUsbReaderThenStopsAtTheServerAndAtTheCardSearchAnswer() throws Exception {
        VirtualUsbReader reader = new VirtualUsbReader(card(), null);
        ShadowUsbReaderLine.reader = reader;
        reader.start();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(usbReader(0x5000, 0x500), true);
        OtgReadClient client = OtgReadClient.getInstance();
        try {
            assertEquals(0, client.openUsbDevice(context));
            assertEquals(2, client.getConnectionState());

            int opened = client.open(context, "127.0.0.1", server.getLocalPort(), "user", "reader");
            assertLoginStopsAtTheBlankScheme(client, opened);
            assertEquals(7, client.startRead().retCode);
            assertTrue(reader.getCommands().isEmpty());

            // The offline read's card search goes over USB and the reader answers 20 01 90, but
            // searchIdCardOffline compares the answer with a blank literal, so it gives 144 and
            // each of the three rounds stops before the select (20 02).
            assertEquals(144, client.readIdCardOfflineWithRetry().retCode);
            List<byte[]> commands = reader.getCommands();
            assertEquals(3, commands.size());
            for (byte[] command : commands) {
                assertEquals("20 01", hex(command));
            }
        } finally {
            client.closeUsbDevice();
            reader.stop();
            ShadowUsbReaderLine.reader = null;
            OtgReadClient.otgClient = null;
        }
    }

    @Test
    @Config(shadows = ShadowSerialLine.class)
    public void serialOpensThePortThenStopsAtTheServerAndAtTheCardSearchAnswer() throws Exception {
        // the port's node: the SDK checks it can read and write it, the shadowed port opens the line
        File node = File.createTempFile("ttyS", null);
        PipedInputStream fromPhone = new PipedInputStream(4096);
        PipedInputStream toPhone = new PipedInputStream(4096);
        ShadowSerialLine.input = toPhone;
        // a serial line holds no bytes back: each write goes out at once
        ShadowSerialLine.output = new PipedOutputStream(fromPhone) {
            @Override
            public void write(byte[] bytes, int off, int len) throws IOException {
                super.write(bytes, off, len);
                flush();
            }
        };
        VirtualReader reader = new VirtualReader(fromPhone, new PipedOutputStream(toPhone), card(), null);
        reader.start();
        SerialReadClient client = SerialReadClient.getInstance();
        try {
            assertEquals(0, client.openSerialPort(node.getPath(), 115200));
            assertEquals(2, client.getConnectionState());

            int opened = client.openDevice(context, "127.0.0.1", server.getLocalPort(), "user", "reader", true);
            assertLoginStopsAtTheBlankScheme(client, opened);
            assertEquals(7, client.readCardOnline().retCode);
            assertTrue(reader.getCommands().isEmpty());

            // The offline read: the reader answers the card search with 20 01 90,
            // searchIdCardOffline's blank literal turns that into 144, and the read stops before
            // the select (20 02).
            assertEquals(144, client.startRead().retCode);
            List<byte[]> commands = reader.getCommands();
            assertEquals(1, commands.size());
            assertEquals("20 01", hex(commands.get(0)));
        } finally {
            client.closeSerialPort();
            reader.stop();
            ShadowSerialLine.input = null;
            ShadowSerialLine.output = null;
            node.delete();
        }
    }

    @Test
    @Config(shadows = ShadowSerialLine.class)
    public void closingTheSerialPortEndsItsReceiveThread() throws Exception {
        File node = File.createTempFile("ttyS", null);
        // a quiet line: each read finds no bytes waiting
        final CountDownLatch polled = new CountDownLatch(1);
        ShadowSerialLine.input = new InputStream() {
            @Override
            public int read() {
                return -1;
            }

            @Override
            public int read(byte[] bytes, int off, int len) {
                polled.countDown();
                return 0;
            }
        };
        ShadowSerialLine.output = new ByteArrayOutputStream();
        SerialReadClient client = SerialReadClient.getInstance();
        try {
            assertEquals(0, client.openSerialPort(node.getPath(), 115200));
            Thread receiver = client.receiveThread;
            assertTrue(polled.await(5, TimeUnit.SECONDS));
            client.closeSerialPort();
            receiver.join(5000);
            assertFalse(receiver.isAlive());
        } finally {
            ShadowSerialLine.input = null;
            ShadowSerialLine.output = null;
            node.delete();
        }
    }

    @Test
    public void aSerialReaderThatGivesNoReplyDuringTheCardSearchEndsTheReadWithNoAnswer() {
        SerialReadClient client = SerialReadClient.getInstance();
        client.setReaderClient(client);
        client.resultItem = null;
        client.stage = 2;
        // the transport's call when the reader gave no reply
        client.handleReply(null, null);
        assertEquals(2, client.resultItem.retCode);
    }

    @Test
    public void aBluetoothReaderThatClosesTheLinkIsReportedDisconnected() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        com.cyrelio.sdk.bt.BtReadClient client = new com.cyrelio.sdk.bt.BtReadClient();
        final List<Boolean> changes = Collections.synchronizedList(new ArrayList<Boolean>());
        client.setOnBluetoothListener(changes::add);
        // as BluetoothDeviceService hands the SDK a link it opened
        client.device = device;
        client.onConnected(socket);
        Thread receiver = client.readThread;
        // the reader ends the connection
        shadowOf(socket).getInputStreamFeeder().close();
        receiver.join(5000);
        assertEquals(Arrays.asList(true, false), changes);
        assertEquals(186, client.checkReady());
    }

    /**
     * ConnectTask could not make the WebSocket client ("://127.0.0.1:port" has no scheme), so the
     * client never connected, the server saw nothing, and the login answers 8.
     */
    private void assertLoginStopsAtTheBlankScheme(KaerReadClient client, int opened) throws Exception {
        assertEquals(8, opened);
        assertNull(client.webSocketClient);
        assertEquals(0, client.getClientType());
        try {
            server.accept().close();
            fail("the SDK connected to the server");
        } catch (SocketTimeoutException expected) {
            // no connection came
        }
    }

    /** A reader on the USB bus: one interface with a bulk IN and a bulk OUT endpoint. */
    private static UsbDevice usbReader(int vendorId, int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "reader",
                "reader", "1.00", new UsbConfiguration[]{configuration}, "0001", false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    private static VirtualIdCard card() {
        return new VirtualIdCard("张三", "1", "01", "19900101", "北京市东城区某街1号", "110101199001011234",
                "北京市公安局东城分局", "20200101", "20400101", null);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b));
        }
        return text.toString();
    }

    /**
     * The serial port with its two streams tied to the stand-in reader: the SerialPort stand-in
     * opens one node for both directions, so no file or FIFO can carry the reader's answers.
     */
    @Implements(value = SerialPort.class, isInAndroidSdk = false)
    public static class ShadowSerialLine {
        static volatile InputStream input;
        static volatile OutputStream output;

        @Implementation
        protected void __constructor__(String path, int baudrate) {
        }

        @Implementation
        protected InputStream getInputStream() {
            return input;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return output;
        }

        @Implementation
        protected void close() {
        }
    }

    /** Robolectric's USB connection with its bulk transfers going to and from the stand-in reader. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowUsbReaderLine extends ShadowUsbDeviceConnection {
        static volatile VirtualUsbReader reader;

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return reader.bulkIn(buffer, length, timeout);
            }
            return reader.bulkOut(buffer, length);
        }
    }
}
