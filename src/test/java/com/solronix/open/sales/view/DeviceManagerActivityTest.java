/*
 * Drives the Bluetooth device manager page under Robolectric. The adapter's scan, found-device and
 * state-change broadcasts are sent by hand, and the page's list, row state, title action, progress
 * bar and switch are checked after each. Every test creates the BluetoothDeviceService before
 * opening the page through open. Afterwards resetReaderState destroys the page and service and
 * clears the static connection state in DeviceManager and BtReadClient, so one test's connection
 * does not carry into the next. The list is read through row, which forces a layout so the device
 * row exists, and through state, which reads that row's status text.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrelio.sdk.union.BtReadClient;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.IDeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.holder.DeviceContentViewHolder;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/**
 * The device manager scans for the Bluetooth reader, lists it, connects and disconnects it.
 */
public class DeviceManagerActivityTest extends AppTestBase {
    /**
     * The row shows only the last two octets of this address: "(44:55)".
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    ServiceController<BluetoothDeviceService> service;
    ActivityController<DeviceManagerActivity> controller;
    /**
     * Set by open; controller stays null in a test that never opened the page, which the teardown
     * checks.
     */
    DeviceManagerActivity activity;

    @Before
    public void startReaderService() {
        // Bluetooth starts enabled so the page scans when opened; tests that need it off turn it
        // off afterwards.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // under Robolectric startService only records the intent, so the test creates the service
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
    }

    @After
    public void resetReaderState() {
        // Runs the page down through its lifecycle only if a test opened it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        // Static connection state is cleared so the next test starts with no channel and no
        // client.
        DeviceManager.getInstance().setChannel(IDeviceManager.CHANNEL_NONE);
        BtReadClient.instance = null;
        BtReadClient.connectionState = 0;
    }

    @Test
    public void scansListsConnectsAndDisconnectsTheReader() throws Exception {
        open(false);
        // With Bluetooth on, opening the page starts discovery at once.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        // the name and the device number, then the end of the MAC
        assertEquals("KT8003 KT8003", row().mTextViewName.getText().toString());
        assertEquals("(44:55)", row().mTextViewMac.getText().toString());
        // A newly found reader is listed as not connected. Because discovery has finished, the
        // title offers a rescan and the progress bar is hidden.
        assertEquals(activity.getString(com.solronix.open.sales.R.string.did_not_connect), state());
        assertEquals(activity.getString(com.solronix.open.sales.R.string.rescan),
                activity.mTitleUtil.getRightText().getText().toString());
        assertEquals(View.GONE, activity.mProgressBar.getVisibility());

        // Tapping the row connects. The row text changes only after the connection completes, so
        // it is awaited.
        row().mRelativeLayoutContainer.performClick();
        final String connected = activity.getString(com.solronix.open.sales.R.string.connected);
        waitUntil("the reader connected", () -> connected.equals(state()));
        assertTrue(DeviceManager.getInstance().isConnected());
        assertFalse(activity.isFinishing());

        // A second tap on the connected row disconnects it.
        row().mRelativeLayoutContainer.performClick();
        final String idle = activity.getString(com.solronix.open.sales.R.string.did_not_connect);
        waitUntil("the reader disconnected", () -> idle.equals(state()));
        assertFalse(BluetoothDeviceService.getInstance().isConnected());
    }

    @Test
    public void openedForAResultItReturnsOnceTheReaderIsConnected() throws Exception {
        // With needReturn true the page finishes with RESULT_OK once connected, instead of staying
        // open.
        open(true);
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        row().mRelativeLayoutContainer.performClick();
        waitUntil("the screen to finish", () -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(DeviceManager.getInstance().isConnected());
    }

    @Test
    public void aFailedConnectShowsAToastAndKeepsTheReaderListed() throws Exception {
        open(false);
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        // Bluetooth goes off before the tap: the service reports 514
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        row().mRelativeLayoutContainer.performClick();
        waitUntil("the failure toast", () -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the row falls back to not connected and nothing is connected.
        assertEquals(activity.getString(com.solronix.open.sales.R.string.did_not_connect), state());
        assertFalse(DeviceManager.getInstance().isConnected());
    }

    @Test
    public void rescanClearsTheListAndScansAgain() throws Exception {
        open(false);
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        // Ends the current discovery, so the discovery seen after the rescan click is a new one.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        // the click filter's last time is static: a click of an earlier test must not filter this one
        FilterOnClickEvent.setLastClickTime(-FilterOnClickEvent.getClickInterval());
        activity.mTitleUtil.getRightText().performClick();
        // Runs the main-thread work posted by the click before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.mAdapter.getItemCount());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The page shows its progress bar on this broadcast, so it is sent by hand after the
        // rescan.
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        waitUntil("the scan shown as running", () -> activity.mProgressBar.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(com.solronix.open.sales.R.string.stop_scan),
                activity.mTitleUtil.getRightText().getText().toString());
    }

    @Test
    public void aRescanKeepsTheConnectedReaderListed() throws Exception {
        open(false);
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        row().mRelativeLayoutContainer.performClick();
        waitUntil("the reader connected", () -> DeviceManager.getInstance().isConnected());

        FilterOnClickEvent.setLastClickTime(-FilterOnClickEvent.getClickInterval());
        // Rescan with a reader connected: the list is rebuilt, and the connected reader comes back
        // with its connected state without being found by a scan.
        activity.mTitleUtil.getRightText().performClick();
        final String connected = activity.getString(com.solronix.open.sales.R.string.connected);
        waitUntil("the connected reader listed again", () -> connected.equals(state()));
    }

    @Test
    public void theSwitchTurnsBluetoothOffAndOnAgain() throws Exception {
        open(false);
        adapterFindsTheReader();
        waitUntil("the reader in the list", () -> row() != null);
        row().mRelativeLayoutContainer.performClick();
        waitUntil("the reader connected", () -> DeviceManager.getInstance().isConnected());

        // Unchecking the switch turns the adapter off directly.
        activity.mSwitchButtonBluetooth.setChecked(false);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // the disconnect reloads the list (on a worker): the adapter's state change comes after it
        final String idle = activity.getString(com.solronix.open.sales.R.string.did_not_connect);
        waitUntil("the reader listed as disconnected", () -> idle.equals(state()));
        assertFalse(BluetoothDeviceService.getInstance().isConnected());
        // The adapter's off broadcast empties the list and hides the title action.
        adapterStateChanges(BluetoothAdapter.STATE_OFF);
        waitUntil("the list emptied", () -> activity.mAdapter.getItemCount() == 0);
        assertEquals(View.GONE, activity.mTitleUtil.getRightText().getVisibility());

        activity.mSwitchButtonBluetooth.setChecked(true);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The on broadcast brings the title action back.
        adapterStateChanges(BluetoothAdapter.STATE_ON);
        waitUntil("the title shown again", () -> activity.mTitleUtil.getRightText().getVisibility() == View.VISIBLE);
        assertTrue(activity.mSwitchButtonBluetooth.isChecked());
        // the scan asked for while Bluetooth was off starts once it is on
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void withBluetoothOffNothingIsScanned() throws Exception {
        // Set before open so the page sees Bluetooth off from its first screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open(false);
        assertFalse(activity.mSwitchButtonBluetooth.isChecked());
        assertEquals(View.GONE, activity.mTitleUtil.getRightText().getVisibility());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(0, activity.mAdapter.getItemCount());
    }

    private void open(boolean needReturn) {
        // createIntent carries needReturn; setup runs the page through create, start and resume.
        controller = Robolectric.buildActivity(DeviceManagerActivity.class,
                DeviceManagerActivity.createIntent(App.instance, needReturn)).setup();
        activity = controller.get();
    }

    /** The adapter's broadcasts of a scan that finds the reader. */
    private void adapterFindsTheReader() {
        // Sent in scan order: started, then the found device with the test address and a name,
        // then finished.
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("KT8003");
        App.instance.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void adapterStateChanges(int state) {
        // The state extra carries one of the BluetoothAdapter STATE_ constants.
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    private DeviceContentViewHolder row() {
        RecyclerView list = activity.mRecyclerView;
        // The recycler binds its rows only in a layout pass, so it is measured and laid out at a
        // fixed 480 by 800 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 1 is read as the device row; any other holder type there gives null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        return holder instanceof DeviceContentViewHolder ? (DeviceContentViewHolder) holder : null;
    }

    private String state() {
        DeviceContentViewHolder row = row();
        // Null when no device row is bound, so waits on the state simply keep polling.
        return row == null ? null : row.mTextViewState.getText().toString();
    }
}
