/*
 * Shared setup and helpers for the card-flow tests, built on the server, wait and screen helpers
 * inherited from AppTestBase. login and placeOrder prepare server state, and webData turns a
 * stored order into the data a web page would hand over. connectReader brings a virtual reader up
 * through the app's own Bluetooth service and DeviceManager, then attaches it to the socket the
 * app opened. pageJump and dialogShows reach into shown views, to act as a page or to inspect a
 * dialog. DeviceManager and BtReadClient keep state in singletons and statics, so tearDownFlow
 * resets that state after each test in a fixed order.
 */
package com.solronix.open.sales.view;

import com.solronix.open.sales.LoginSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.cyrelio.sdk.union.BtReadClient;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.IDeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.ViewClickFilter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.btreader.VirtualIdCard;
import standin.btreader.VirtualReader;
import standin.btreader.VirtualSim;
import standin.server.Store;

/**
 * What the card-selling flows need: a merchant logged in through the app's own login, orders
 * placed as the web shop would, and the virtual Bluetooth reader connected through the app's
 * device layer.
 */
public abstract class CardFlowTestBase extends AppTestBase {

    /**
     * Phone number of the merchant that every helper uses. login, placeOrder and the store lookups
     * all find the user by it.
     */
    protected static final String MERCHANT = "13800138000";

    /** Device results seen by the test's listener, as "code" or "code:text". */
    protected final List<String> deviceResults = new ArrayList<>();
    /**
     * Set by connectReader and stopped in tearDownFlow. It stays null in tests that never connect
     * a reader.
     */
    protected VirtualReader reader;
    /**
     * Created in connectReader and destroyed after each test. It is null when no reader was
     * connected.
     */
    private ServiceController<BluetoothDeviceService> service;
    /**
     * Registered with DeviceManager in connectReader. Both overloads append to deviceResults, so
     * tests can poll for a code whichever form the device layer uses. The int-with-Object form
     * keeps only the code and drops the extra.
     */
    private final IDeviceManager.OnDeviceResultListener listener = new IDeviceManager.OnDeviceResultListener() {
        @Override
        public void onResult(int errorCode, Object extra) {
            deviceResults.add(String.valueOf(errorCode));
        }

        @Override
        public void onResult(int errorCode, String info) {
            deviceResults.add(errorCode + ":" + info);
        }
    };

    @After
    public void tearDownFlow() {
        // ButterKnife's click debouncing is re-enabled by a posted runnable
        shadowOf(Looper.getMainLooper()).idle();
        // the screens go before the reader, whose going they would otherwise hear
        endScreens();
        if (reader != null) {
            reader.stop();
        }
        if (service != null) {
            service.destroy();
        }
        // DeviceManager is a singleton that outlives the test. Removing this listener would still
        // leave any others added during the test, so the list is cleared too and the channel is
        // reset to -1.
        DeviceManager.getInstance().removeListener(listener);
        DeviceManager.getInstance().listeners.clear();
        DeviceManager.getInstance().channel = -1;
        // BtReadClient keeps its instance and connection state in static fields. Resetting them to
        // null and 0 makes the next test start without this test's client.
        BtReadClient.instance = null;
        BtReadClient.connectionState = 0;
    }

    /** Logs the merchant in through LoginActivity against the stand-in. */
    protected Store.User login() throws Exception {
        // Fails the test at once if login did not lead to HomeActivity, before any order is
        // placed.
        Intent next = LoginSupport.logInAndWait(server, MERCHANT);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return server.store().userByPhone(MERCHANT);
    }

    /** Places a card order for the merchant as the web shop would; returns its id. */
    protected String placeOrder(String kind, String number, String amount) {
        // The order always belongs to MERCHANT. kind, number and amount go to the store unchanged,
        // and only the new order's id is returned.
        return server.store().createOrder(server.store().userByPhone(MERCHANT).userId, kind, number, amount).id;
    }

    /** The open-card data the home page's bridge hands to the flow for this order. */
    protected WebOpenCardDataEntity webData(String orderId, String statusCode) {
        Store.Order order = server.store().order(orderId);
        WebOpenCardDataEntity data = new WebOpenCardDataEntity();
        data.sysOrderId = orderId;
        // The status code is the step code the page reports. Tests pass the same code to pageJump.
        data.orderStatusCode = statusCode;
        // Creation time is the current time in milliseconds as text, so it differs between calls.
        data.createTime = String.valueOf(System.currentTimeMillis());
        data.phoneNumber = order.phone;
        data.cityName = "北京";
        data.packageTitle = "畅享套餐";
        // Both money fields carry the stored amount; no difference between actual and total is
        // modelled.
        data.actualMoney = String.valueOf(order.amount);
        data.totalMoney = String.valueOf(order.amount);
        data.numberLevel = "0";
        return data;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the returned screen is resumed and its views are laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Finds the shown fragment of the flow's type. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Returns the first fragment of the type that is added and not hidden. A removed or hidden
        // instance is skipped, and null means none is on screen yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected void waitForFragment(final FragmentActivity activity, final Class<? extends Fragment> type) throws Exception {
        // Polls fragment until it returns non-null, using the fragment's simple name as the wait's
        // label.
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment(activity, type) != null;
            }
        });
    }

    protected static boolean shown(View view) {
        // Only VISIBLE counts: INVISIBLE and GONE are both treated as not shown, and the parents
        // are not checked.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Scans and connects the virtual reader (KT8003) through the app's device layer, then plugs
     * the reader holding the ID card and the SIM into the Bluetooth link.
     */
    protected VirtualReader connectReader(VirtualSim sim) throws Exception {
        // The adapter is switched on before the service is created, so the scan and the connect
        // below run with Bluetooth reported as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
        DeviceManager.getInstance().addListener(listener);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("KT8003");
        // A found-device broadcast carrying the shadow device acts as the scan result. The wait
        // that follows ends once code 257, labelled as the reader being found, reaches the
        // listener.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitUntil("the reader found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deviceResults.contains("257");
            }
        });
        // connect takes a DeviceEntity rather than the BluetoothDevice. Its serial repeats the
        // address given to the broadcast device above.
        DeviceEntity entity = new DeviceEntity();
        entity.setName("KT8003");
        entity.setAddress("VBT100");
        entity.setSerial("00:11:22:33:44:55");
        entity.setType((byte) 1);
        DeviceManager.getInstance().connect(entity);
        waitUntil("the reader connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deviceResults.contains("513");
            }
        });
        // The socket exists only after the connect wait, which is why the reader is wired in last.
        // The output sink receives what the app writes, and the input feeder supplies what the app
        // reads.
        ShadowBluetoothSocket socket = shadowOf(BtReadClient.getInstance().socket);
        reader = new VirtualReader(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), idCard(), sim);
        // Once started, the reader answers the app's requests with idCard() and the given SIM
        // until tearDownFlow stops it.
        reader.start();
        return reader;
    }

    protected static VirtualIdCard idCard() {
        // Fixed ID-card data, the same in every test. The last field is null.
        return new VirtualIdCard("张三", "1", "01", "19900101", "北京市东城区景山前街4号", "110101199001011234",
                "北京市公安局东城分局", "20200101", "20400101", null);
    }
    /**
     * What a page's script does: WebViewJavascriptBridge.callHandler("pageJump", the action as
     * Base64 JSON), on the shown bridge web view of the activity.
     */
    protected static void pageJump(Activity activity, String stepCode, WebOpenCardDataEntity data) throws Exception {
        WebPageActionEntity<WebOpenCardDataEntity> action = new WebPageActionEntity<>();
        action.stepCode = stepCode;
        action.url = "https://sales.example/pages/qwt/package.html";
        action.data = data;
        // The action is serialised to JSON, turned into UTF-8 bytes, then into Base64 without line
        // breaks, which is the form the native handler receives from a page.
        String payload = Base64.encodeToString(new Gson().toJson(action).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        // The search starts at the decor view and takes the first shown bridge view, so the page
        // of the current step must already be visible.
        BridgeWebView page = findBridge(activity.getWindow().getDecorView());
        Object bridge = shadowOf(page).getJavascriptInterface("_bridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets the reflective call through whatever the access level of the
        // interface object's class.
        send.setAccessible(true);
        // The callback id is empty, so no answer is read back.
        send.invoke(bridge, "pageJump", payload, "");
    }

    private static BridgeWebView findBridge(View view) {
        // isShown requires this view and every ancestor to be visible and attached, so the web
        // view of a hidden fragment is passed over.
        if (view instanceof BridgeWebView && view.isShown()) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first through the children in order; the first shown match wins and ends the
            // search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = findBridge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the latest dialog is showing with this text in it. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only when it is the latest one created, is still showing and has a
        // TextView whose whole text matches.
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        // Matches the text exactly: a TextView that only contains it does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
