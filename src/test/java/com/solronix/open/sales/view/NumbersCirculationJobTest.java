/*
 * Drives the number-circulation screen end to end under Robolectric against the test server. A
 * scanned code is handed back as the scan screen's result, and a Bluetooth discovery broadcast
 * plays the device answering; the screen's views, toasts and the server's store are then polled
 * until the answer shows. The first test moves two merchant orders onto the scanned device with an
 * SMS code and checks the move in the store. The second checks that a segment already tied to one
 * device is not offered to another. Login, activity start, clicks and waiting come from the base
 * class.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.device.service.BluetoothDeviceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * Number-segment circulation: the device number is scanned, the device connected, its
 * segment shown and moved with the merchant's code.
 */
public class NumbersCirculationJobTest extends LoggedInJobsTestBase {

    @Test
    public void segmentOnTheScannedDeviceCirculatesWithTheMerchantsCode() throws Exception {
        logIn();
        Store.User merchant = server.store().userByPhone(PHONE);
        // Two white orders for this merchant, 13912340032 and 13912340033, make the count start
        // with 2 and share the seven-digit prefix 1391234 that later appears in the web page's
        // URL.
        server.store().createOrder(merchant.userId, "white", "13912340032", "50");
        server.store().createOrder(merchant.userId, "white", "13912340033", "50");
        // Bluetooth is switched on in the shadow adapter and the device service is created,
        // because after a valid code the screen scans for the device and connects to it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BluetoothDeviceService.class).create();
        final NumbersCirculationActivity circulation = start(NumbersCirculationActivity.class, new Intent());
        // a code that is not a device number is refused
        scan(circulation, "https://example.com/x");
        // The refusal is read from the latest toast, so it must be checked before the next scan
        // can raise another one.
        assertEquals(circulation.getString(R.string.please_scan_right_code), ShadowToast.getTextOfLatestToast());
        scan(circulation, "SR00012345");
        // A device-number code starts the connection: the progress bar shows before any device has
        // been found.
        assertEquals(View.VISIBLE, circulation.findViewById(R.id.progressBar_numbers_circulation_connection_progress).getVisibility());
        // The segment can only appear after this discovery, whose device name is the scanned
        // number.
        found("SR00012345", "00:11:22:33:44:66");
        waitUntil("the segment on the device", () -> segmentShown(circulation));
        assertTrue(((TextView) circulation.findViewById(R.id.textView_numbers_circulation_numbers_count)).getText().toString().startsWith("2"));

        // The wait needs both the code the server issued for PHONE under "circulation" and the
        // button disabled for its countdown, so the code typed below is the one this request
        // produced.
        click(circulation.findViewById(R.id.textView_numbers_circulation_get_auth_code));
        waitUntil("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the countdown starts once the app has the answer
                return server.lastCode(PHONE, "circulation") != null
                        && !circulation.findViewById(R.id.textView_numbers_circulation_get_auth_code).isEnabled();
            }
        });
        ((EditText) circulation.findViewById(R.id.editText_numbers_circulation_auth_code)).setText(server.lastCode(PHONE, "circulation"));
        click(circulation.findViewById(R.id.button_numbers_circulation_request));
        waitUntil("the circulation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return circulation.findViewById(R.id.textView_numbers_circulation_request_succeed).getVisibility() == View.VISIBLE;
            }
        });
        // After success, the same request button leads on to the web page, whose URL carries
        // input=1391234, the prefix shared by both numbers.
        click(circulation.findViewById(R.id.button_numbers_circulation_request));
        Intent web = waitForNextActivity(circulation);
        assertEquals(CommonWebActivity.class.getName(), nameOf(web));
        assertTrue(web.getStringExtra("extra_url").contains("?input=1391234&cityData="));

        // the segment moved to that device and is offered no more
        for (Store.Order o : server.store().orders.values()) {
            // Every white order in the store, which here means both created above, must now name
            // the scanned device.
            if ("white".equals(o.kind)) assertEquals("SR00012345", o.data.get("device").getAsString());
        }
        // scanned again, the device it moved to is still offered it
        NumbersCirculationActivity again = start(NumbersCirculationActivity.class, new Intent());
        scan(again, "SR00012345");
        waitUntil("the segment on its device", () -> segmentShown(again));
    }

    /** Another device scanned is not offered a segment moved to a device. */
    @Test
    public void aSegmentMovedToADeviceIsNotOfferedToAnother() throws Exception {
        logIn();
        Store.User merchant = server.store().userByPhone(PHONE);
        // This order is tied to SR00012345 before any scan, so it belongs to a device other than
        // the one scanned below.
        server.store().createOrder(merchant.userId, "white", "13912340032", "50").data.addProperty("device", "SR00012345");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BluetoothDeviceService.class).create();
        NumbersCirculationActivity other = start(NumbersCirculationActivity.class, new Intent());
        scan(other, "SR00099999");
        found("SR00099999", "00:11:22:33:44:77");
        // The refusal comes as a toast saying that no workable segment was found for the device,
        // and the auth-code container stays hidden.
        waitUntil("the answer for the other device", () -> ShadowToast.showedToast("没有找到设备对应的可操作号段"));
        assertFalse(segmentShown(other));
    }

    /** The number-issuing device answers the scan under its device number. */
    private static void found(String number, String address) {
        // Builds a shadow device at the given address and names it with the device number. The
        // system's ACTION_FOUND broadcast is then sent through the app, as a Bluetooth discovery
        // would send it.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(number);
        App.instance.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /**
     * Visibility of the auth-code container is taken as the sign that a segment is shown for the
     * device.
     */
    private static boolean segmentShown(Activity circulation) {
        return circulation.findViewById(R.id.constraintLayout_numbers_circulation_get_auth_code_container).getVisibility() == View.VISIBLE;
    }

    /** Plays the scanner: the scan screen's OK result with the code it read. */
    private static void scan(Activity activity, String code) throws Exception {
        // Clicks the scan button and checks that CaptureActivity was started. It then hands back
        // RESULT_OK with the code under "result" and idles the main looper, so the screen's result
        // handling has run before the caller checks anything.
        click(activity.findViewById(R.id.textView_numbers_circulation_scan_device_number));
        Intent capture = waitForNextActivity(activity);
        assertEquals(CaptureActivity.class.getName(), nameOf(capture));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
