package com.solronix.open.sales;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyrelio.sdk.IDCardItem;
import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.db.UserDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.model.HttpRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh app with empty files, but statics outlive it in the sandbox: the
        // database singletons would still point at the last test's files and user, and the last
        // test's screens, never destroyed, would still hear the reader.
        CommDbSource.instance = null;
        AppDbSource.instance = null;
        UserDbSource.instance = null;
        DeviceManager.getInstance().listeners.clear();
        LoginSupport.enableClicks();
        server = StandInServer.start(0);
        System.setProperty(HttpRepository.SERVER_URL_PROPERTY, server.url());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpRepository.SERVER_URL_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, 10000, condition);
    }

    /** Runs the main looper until the condition holds, or fails after the given milliseconds. */
    protected static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another screen and returns that screen's intent. */
    protected static Intent waitForNextActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("the next screen of " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * The reader's report of a read ID card (code 769 with the card's fields), as the device layer
     * hands it on; the SDK's own read stops before this at its hidden server address.
     */
    protected static void readIdCard(String name, String number) {
        IDCardItem card = new IDCardItem(1);
        card.partyName = name;
        card.certNumber = number;
        card.certAddress = "北京市东城区景山前街4号";
        card.effDate = "20200101";
        card.expDate = "20400101";
        card.photo = Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888);
        DeviceManager.getInstance().dispatchResult(769, card);
    }

    /** Draws a stroke on a signature view, as a finger would. */
    protected static void drawOn(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 80, 50, 0));
    }
}
