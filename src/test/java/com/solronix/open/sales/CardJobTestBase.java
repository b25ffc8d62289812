package com.solronix.open.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.cyrelio.sdk.union.BtReadClient;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.btreader.VirtualIdCard;
import standin.btreader.VirtualReader;
import standin.btreader.VirtualSim;
import standin.server.Store;

/**
 * Jobs that need a merchant logged in through the app's own login, and the Bluetooth reader
 * with a virtual SIM / ID card behind it.
 */
public abstract class CardJobTestBase extends AppTestBase {

    /** A resident ID number with a right check digit. */
    protected static final String ID_NUMBER = "11010519491231002X";

    private ServiceController<BluetoothDeviceService> service;
    protected VirtualReader reader;

    @After
    public void resetReader() {
        if (reader != null) {
            reader.stop();
        }
        DeviceManager.getInstance().disconnect();
        if (service != null) {
            service.destroy();
        }
        BtReadClient.instance = null;
        BtReadClient.connectionState = 0;
    }

    /** Logs the merchant in through LoginActivity (SMS code from the stand-in) and returns him. */
    protected Store.User login(final String phone) throws Exception {
        LoginSupport.logInAndWait(server, phone);
        return server.store().userByPhone(phone);
    }

    /** Switches Bluetooth on, starts the device service and connects the virtual reader. */
    protected void connectReader(VirtualIdCard card, VirtualSim sim) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
        DeviceEntity entity = new DeviceEntity();
        entity.setType((byte) 1);
        entity.setAddress("VBT100");
        entity.setSerial("00:11:22:33:44:55");
        entity.setName("VBT100");
        DeviceManager.getInstance().connect(entity);
        waitUntil("the reader link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceManager.getInstance().isConnected();
            }
        });
        // the reader's Bluetooth name, as it answers the phone's name request
        shadowOf(BtReadClient.getInstance().device).setName("VBT100");
        ShadowBluetoothSocket socket = shadowOf(BtReadClient.getInstance().socket);
        reader = new VirtualReader(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), card, sim);
        reader.start();
    }

    /** Plays the camera: writes a photo to the file the screen reads and answers its request. */
    protected static void takePhoto(Activity activity, View slot, File file) throws Exception {
        click(slot);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_info_camera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        writeJpeg(file);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * A tap after the time the click filters want between taps (ButterKnife's re-enable post, the
     * woven one-second filter).
     */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    protected static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.RGB_565);
        bitmap.eraseColor(0xFF3366AA);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }
}
