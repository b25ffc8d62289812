/*
 * Walks merchant sign-up as far as step two. It starts from the home screen's merchant activation
 * tile and enters the upload activity, simulates a QR scan of the reader's number and lets the
 * server check that number. With Robolectric's Bluetooth shadows it then runs a discovery that
 * finds and connects the reader. Tests chain tapMerchantActivation and scanReader: the first
 * stores the home screen in a field and returns whatever activity the tile started, or null when
 * none started. The DeviceManager singleton and the Bluetooth service outlive a single test, so
 * closeReader releases them after each one.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.view.fragment.SignUpUploadDataStepOneFragment;
import com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoPersonalFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * Signing up as a merchant, as far as it runs: merchant activation opened from the work platform,
 * the reader's ID checked.
 */
public class SignUpMerchantJobTest extends AppTestBase {

    private static final String PHONE = "13300133000";
    /** The reader's device number, on its QR code and as its Bluetooth name. */
    private static final String READER = "KT8003";

    private HomeActivity home;

    /**
     * Logs in through LoginSupport, builds the home screen from the resulting intent, switches to
     * the discover tab and taps the tile. Idling the main looper lets the click's work run before
     * the started activity is read.
     */
    private Intent tapMerchantActivation() throws Exception {
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        home.mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_discover);
        LoginSupport.enableClicks();
        home.findViewById(R.id.textView_home_tab_discover_fragment_merchant_activation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens step one and plays the scanner reading the reader's QR code. */
    private SignUpUploadDataStepOneFragment scanReader(Intent signUp) throws Exception {
        // Step one is the fragment in the activity's container. Both go buttons must start
        // disabled, before any reader has been chosen.
        SignUpUploadDataActivity activity = Robolectric.buildActivity(SignUpUploadDataActivity.class, signUp).setup().get();
        SignUpUploadDataStepOneFragment stepOne = (SignUpUploadDataStepOneFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_sign_up_upload_data_activity_container);
        assertFalse(stepOne.mButtonGoPersonal.isEnabled() || stepOne.mButtonGoCompany.isEnabled());
        LoginSupport.enableClicks();
        activity.findViewById(R.id.imageView_sign_up_upload_data_step_one_fragment_scan_device_id).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Other activities may be started for result before the scanner, so results are skipped
        // until the one with request code 1001.
        while (scan.requestCode != 1001) {
            scan = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Hands the reader number back as the scanner's "result" extra with RESULT_OK, as if the
        // QR code had been read.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", READER));
        return stepOne;
    }

    /**
     * Polls through waitUntil until the view's text contains the expected string, because the
     * server's check answers asynchronously.
     */
    private void waitForText(final TextView view, final String text) throws Exception {
        waitUntil(text + " on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        });
    }

    @Test
    public void merchantActivationChecksTheScannedReader() throws Exception {
        Intent signUp = tapMerchantActivation();
        assertEquals(SignUpUploadDataActivity.class.getName(), signUp.getComponent().getClassName());
        SignUpUploadDataStepOneFragment stepOne = scanReader(signUp);
        waitForText(stepOne.mTextViewDeviceId, READER);
        // No Bluetooth connection is made in this test, so the number is accepted but the personal
        // button stays disabled.
        assertEquals("设备可以绑定", stepOne.mTextViewDeviceIdTips.getText().toString());
        assertFalse(stepOne.mButtonGoPersonal.isEnabled());
    }

    /**
     * Only the Bluetooth test builds this; elsewhere it stays null, hence the null check in
     * closeReader.
     */
    private ServiceController<BluetoothDeviceService> service;

    @After
    public void closeReader() {
        // The singleton holds the connection, so it is dropped after each test to keep a later
        // test from starting connected.
        DeviceManager.getInstance().disconnect();
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void scannedReaderIsFoundAndConnectedThenStepTwoOpens() throws Exception {
        // The adapter is switched on and the service created before the scan, so the discovery
        // broadcasts below arrive with both already in place.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
        final SignUpUploadDataStepOneFragment stepOne = scanReader(tapMerchantActivation());
        waitForText(stepOne.mTextViewDeviceId, READER);
        // the adapter's broadcasts as a scan that sees the reader sends them
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        // The found device's Bluetooth name is READER, the same number scanned from the QR code,
        // as the field's comment describes.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(READER);
        App.instance.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        App.instance.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Connection is observed as the personal button becoming enabled, then confirmed on
        // DeviceManager.
        waitUntil("the reader connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stepOne.mButtonGoPersonal.isEnabled();
            }
        });
        assertTrue(DeviceManager.getInstance().isConnected());

        // on to step two (personal); the ID read it starts cannot finish here (see the report)
        LoginSupport.enableClicks();
        android.support.v4.app.FragmentActivity signUp = stepOne.getActivity();
        stepOne.mButtonGoPersonal.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The go button replaces step one with the personal step two in the same container, whose
        // submit button starts disabled.
        SignUpUploadDataStepTwoPersonalFragment stepTwo = (SignUpUploadDataStepTwoPersonalFragment) signUp
                .getSupportFragmentManager().findFragmentById(R.id.frameLayout_sign_up_upload_data_activity_container);
        assertFalse(stepTwo.mButtonSubmit.isEnabled());
    }

    @Test
    public void readerOfAnotherMerchantIsRefused() throws Exception {
        // A second user already bound to READER makes the server refuse the scan. The refusal
        // notice appears and the number is not shown.
        Store.User other = server.store().createUser("13300133001");
        other.deviceId = READER;
        SignUpUploadDataStepOneFragment stepOne = scanReader(tapMerchantActivation());
        waitForText(stepOne.mTextViewDeviceIdNotice, "该设备已被其他商户绑定");
        assertFalse(stepOne.mTextViewDeviceId.getText().toString().contains(READER));
    }

    @Test
    public void activatedMerchantIsNotSignedUpAgain() throws Exception {
        LoginSupport.activatedMerchant(server, PHONE);
        // An activated merchant gets no sign-up activity, so the helper returns null and a toast
        // explains instead.
        assertNull(tapMerchantActivation());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_has_been_activied), ShadowToast.getTextOfLatestToast());
    }
}
