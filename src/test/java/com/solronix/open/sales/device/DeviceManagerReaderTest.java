/*
 * Drives DeviceManager's Bluetooth reader path under Robolectric. Each test enables the adapter,
 * creates BluetoothDeviceService and registers one listener that records every report. scan fakes
 * a discovery with broadcasts. connectReader connects to the found entity and starts a
 * VirtualReader on the client's shadow socket, with a fixed ID card and a given SIM. Blocking
 * reader calls run on one executor thread through offMain while the test thread polls the recorded
 * reports. Teardown resets the singleton manager, the SDK client's statics and the channel, so
 * tests do not see each other's state.
 */
package com.solronix.open.sales.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.cyrelio.sdk.union.BtReadClient;
import com.cyrelio.sdk.utils.CardCode;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.btreader.VirtualIdCard;
import standin.btreader.VirtualReader;
import standin.btreader.VirtualSim;

/**
 * The Bluetooth reader through DeviceManager (BtReaderManager, BluetoothDeviceService and the
 * reader SDK's union.BtReadClient) against the stand-in reader on Robolectric's Bluetooth socket.
 */
public class DeviceManagerReaderTest extends AppTestBase {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String ICCID = "89860000000000000001";
    static final String IMSI = "460011234567890";

    /**
     * Synchronized because the test thread polls these lists through waitUntil while reports can
     * be added from other threads, such as the offMain executor.
     */
    final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    final List<Object> objects = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * The Object overload records the bare code in results and the extra in objects; the String
     * overload records "code info" in results only. Lookups like
     * objects.get(results.indexOf("257")) need every earlier report to have come through the
     * Object overload.
     */
    final IDeviceManager.OnDeviceResultListener listener = new IDeviceManager.OnDeviceResultListener() {
        @Override
        public void onResult(int code, Object extra) {
            results.add(String.valueOf(code));
            objects.add(extra);
        }

        @Override
        public void onResult(int code, String info) {
            results.add(code + " " + info);
        }
    };
    ServiceController<BluetoothDeviceService> service;
    VirtualReader reader;
    /**
     * A single thread, so offMain calls run in order and never overlap on the reader.
     */
    final ExecutorService caller = Executors.newSingleThreadExecutor();

    @Before
    public void startReaderService() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
        DeviceManager.getInstance().addListener(listener);
    }

    @After
    public void resetReaderState() {
        // Interrupts a call still blocked in offMain before the reader and service under it go
        // away.
        caller.shutdownNow();
        if (reader != null) {
            reader.stop();
        }
        service.destroy();
        // DeviceManager is a singleton, so a listener left registered would let the next test's
        // reports land in this instance's lists.
        DeviceManager.getInstance().removeListener(listener);
        DeviceManager.getInstance().setChannel(IDeviceManager.CHANNEL_NONE);
        // BtReadClient keeps its client and connection state in statics that outlive a test in the
        // same JVM; clearing them makes the next connect start fresh.
        BtReadClient.instance = null;
        BtReadClient.connectionState = 0;
    }

    @Test
    public void scanFindsTheStandInReader() throws Exception {
        scan();
        // scan names the shadow device KT8003, and that name reaches the entity carried by the 257
        // report.
        DeviceEntity found = (DeviceEntity) objects.get(results.indexOf("257"));
        assertEquals("KT8003", found.getName());
        // known by its device number, the MAC kept as its serial
        assertEquals("KT8003", found.getAddress());
        assertEquals(ADDRESS, found.getSerial());
        assertEquals(1, found.getType());
        assertTrue(found.isEnabled());
        assertEquals("258", results.get(0));
        assertEquals("259", results.get(results.size() - 1));
    }

    @Test
    public void connectingReports513AndDisconnecting515() throws Exception {
        connectReader(VirtualSim.blank(ICCID));
        assertTrue(DeviceManager.getInstance().isConnected());
        assertEquals(ADDRESS, DeviceManager.getInstance().getDeviceEntity().getSerial());
        assertEquals(2, DeviceManager.getInstance().getStatus());

        DeviceManager.getInstance().disconnect();
        // The disconnect reports asynchronously, so the service's state is checked only after 515
        // arrives.
        waitFor("515");
        assertFalse(BluetoothDeviceService.getInstance().isConnected());
        assertEquals(IDeviceManager.CHANNEL_NONE, DeviceManager.getInstance().getChannel());
    }

    /**
     * The service logs the SDK in to its decoding server before the read; the SDK's server
     * address is a blank literal in the SDK, so the login ends at once with 8 and
     * the read reaches the presenter as (-8, text) without a command sent to the reader.
     */
    @Test
    public void idReadReachesThePresenterAsBlankServerAddress() throws Exception {
        connectReader(VirtualSim.blank(ICCID));
        final List<String> presenterResults = Collections.synchronizedList(new ArrayList<String>());
        AbsPresenter<IView, IModel> presenter = new AbsPresenter<IView, IModel>() {
            @Override
            public void onResultString(int code, String text) {
                presenterResults.add(code + " " + text);
            }

            @Override
            public void onResultObject(int code, Object object) {
                presenterResults.add(String.valueOf(code));
            }
        };
        // The presenter's deviceListener is what turns a manager report into onResultString, so it
        // is registered on the manager like any other listener.
        DeviceManager.getInstance().addListener(presenter.deviceListener);
        try {
            // cancelRead is the call this test uses to set off the ID read whose result is awaited
            // below.
            DeviceManager.getInstance().cancelRead();
            waitUntil("the read's result", () -> !presenterResults.isEmpty());
            assertEquals("-8 " + CardCode.getErrorMessage(8), presenterResults.get(0));
            assertTrue(reader.getCommands().isEmpty());
        } finally {
            // Unregisters even when an assertion fails, because the manager is shared by later
            // tests.
            DeviceManager.getInstance().removeListener(presenter.deviceListener);
        }
    }

    @Test
    public void simWriteOnABlankCardStoresTheImsi() throws Exception {
        VirtualSim sim = VirtualSim.blank(ICCID);
        connectReader(sim);
        // Before any write, the SIM gives its ICCID as the reader serial and BLANK_IMSI as the
        // reader id.
        assertEquals(ICCID, offMain(() -> DeviceManager.getInstance().getReaderSn()));
        assertEquals(BluetoothDeviceService.BLANK_IMSI, offMain(() -> DeviceManager.getInstance().getReaderId()));

        // writeSimCard returns a Byte, here 1; both the virtual SIM's IMSI and a fresh getReaderId
        // then show the write took.
        assertEquals(Byte.valueOf((byte) 1), offMain(() -> DeviceManager.getInstance().writeSimCard(IMSI, "")));
        assertEquals(IMSI, sim.getImsi());
        assertEquals(IMSI, offMain(() -> DeviceManager.getInstance().getReaderId()));
    }

    /**
     * The SDK's SMSC write pads the number with a suffix and builds its command in a body
     * template, both blank literals in the SDK, so it fails after the IMSI was written:
     * the write reports 0.
     */
    @Test
    public void simWriteWithAServiceCentreFailsAfterTheImsi() throws Exception {
        VirtualSim sim = VirtualSim.blank(ICCID);
        connectReader(sim);
        assertEquals(Byte.valueOf((byte) 0), offMain(() -> DeviceManager.getInstance().writeSimCard(IMSI, "13800100500")));
        assertEquals(IMSI, sim.getImsi());
        // the reader is free again for the next command
        assertEquals(ICCID, offMain(() -> DeviceManager.getInstance().getReaderSn()));
    }

    @Test
    public void aReaderWithoutSimGivesNoIccidNoImsi() throws Exception {
        connectReader(null);
        // With no SIM, both queries give null. The reader still recorded two commands, so the
        // nulls do not come from the manager skipping the reader.
        assertNull(offMain(() -> DeviceManager.getInstance().getReaderSn()));
        assertNull(offMain(() -> DeviceManager.getInstance().getReaderId()));
        assertEquals(2, reader.getCommands().size());
    }

    /** The SDK's offline read (30 10) turns the reader's answer into the card's item. */
    @Test
    public void offlineReadGivesTheCardRecord() throws Exception {
        connectReader(VirtualSim.blank(ICCID));
        final BtReadClient client = BtReadClient.getInstance();
        // Returns 1 and fills resultItem with the fields of the VirtualIdCard built in
        // connectReader.
        assertEquals(Integer.valueOf(1), offMain(client::readIdCardOffline));
        assertEquals("张三", client.resultItem.partyName);
        assertEquals("110101199001011234", client.resultItem.certNumber);
        assertEquals("北京市东城区某街1号", client.resultItem.certAddress);
    }

    @Test
    public void withoutAReaderChannelConnectReadsAndWritesFail() throws Exception {
        DeviceManager manager = DeviceManager.getInstance();
        // An entity of type 0 with nothing else set: the connect still reports 513 but leaves the
        // DEFAULT channel and no connection.
        manager.connect(entity(0));
        waitFor("513");
        assertEquals(IDeviceManager.CHANNEL_DEFAULT, manager.getChannel());
        assertFalse(manager.isConnected());
        manager.setChannel(IDeviceManager.CHANNEL_NONE);
        assertEquals(66, manager.writeSimCard(IMSI, ""));
        manager.readCard();
        // With 513 already recorded, three results means two more reports, and both must be the
        // no-channel text.
        waitUntil("three results", () -> results.size() == 3);
        assertEquals("1793 No channel can used", results.get(1));
        assertEquals("1793 No channel can used", results.get(2));
    }

    @Test
    public void idReadWithoutAReaderReportsNotConnected() throws Exception {
        // The channel is set to Bluetooth without any connect, so the read reports -186 with the
        // SDK's message for 186.
        DeviceManager.getInstance().setChannel(IDeviceManager.CHANNEL_BLUETOOTH);
        DeviceManager.getInstance().cancelRead();
        waitFor("-186 " + CardCode.getErrorMessage(186));
        assertNull(offMain(() -> DeviceManager.getInstance().getReaderSn()));
    }

    private void scan() throws Exception {
        DeviceManager.getInstance().setChannel(IDeviceManager.CHANNEL_BLUETOOTH);
        // reset starts discovery once the channel is Bluetooth, as the isDiscovering check
        // confirms.
        DeviceManager.getInstance().reset();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // the adapter's broadcasts as a real scan sends them
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("KT8003");
        // Started, found and finished are sent in that order, and the found broadcast carries the
        // device under EXTRA_DEVICE.
        App.instance.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Returns once 259 arrives, the report the scan test expects last.
        waitFor("259");
    }

    private void connectReader(VirtualSim sim) throws Exception {
        scan();
        DeviceEntity found = (DeviceEntity) objects.get(results.indexOf("257"));
        DeviceManager.getInstance().connect(found);
        // The client's socket is read only after 513, once the connect has gone through.
        waitFor("513");
        ShadowBluetoothSocket socket = shadowOf(BtReadClient.getInstance().socket);
        VirtualIdCard card = new VirtualIdCard("张三", "1", "01", "19900101", "北京市东城区某街1号",
                "110101199001011234", "北京市公安局东城分局", "20200101", "20400101", null);
        // The virtual reader reads what the SDK writes from the socket's output sink and answers
        // into its input feeder.
        reader = new VirtualReader(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), card, sim);
        reader.start();
    }

    private void waitFor(final String result) throws Exception {
        // The description is built when the wait starts, so it lists the results as they stood
        // then, not at a timeout.
        waitUntil(result + " in " + results, () -> results.contains(result));
    }

    /** Runs a blocking reader call on another thread, as the app's callers do. */
    private <T> T offMain(Callable<T> call) throws Exception {
        // A call still running after 20 seconds fails with a TimeoutException; an exception inside
        // the call comes back wrapped in an ExecutionException.
        return caller.submit(call).get(20, TimeUnit.SECONDS);
    }

    /**
     * Only the type is set; every other field keeps its default.
     */
    private static DeviceEntity entity(int type) {
        DeviceEntity entity = new DeviceEntity();
        entity.setType((byte) type);
        return entity;
    }
}
