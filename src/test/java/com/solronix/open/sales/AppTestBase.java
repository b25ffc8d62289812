package com.solronix.open.sales;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.CompositeSubscription;

import androidx.test.platform.app.InstrumentationRegistry;

import standin.server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    /** The test's screens not yet destroyed, in the order they were created, each with the step it reached. */
    private final Map<Activity, Integer> screens = new LinkedHashMap<>();

    /** What the test's app subscribed to, to be ended with the test. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final Application.ActivityLifecycleCallbacks screenSteps = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            screens.put(activity, CREATED);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            screens.put(activity, STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            screens.put(activity, RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            screens.put(activity, STARTED);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            screens.put(activity, CREATED);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            screens.remove(activity);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh app with empty files, but statics outlive it in the sandbox: the
        // database singletons would still point at the last test's files and user, and a listener
        // left on the device manager would still hear the reader.
        CommDbSource.instance = null;
        AppDbSource.instance = null;
        UserDbSource.instance = null;
        DeviceManager.getInstance().listeners.clear();
        LoginSupport.enableClicks();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(screenSteps);
        RxJavaHooks.setOnObservableReturn(new Func1<Subscription, Subscription>() {
            @Override
            public Subscription call(Subscription subscription) {
                subscriptions.add(subscription);
                return subscription;
            }
        });
        server = StandInServer.start(0);
        System.setProperty(HttpRepository.SERVER_URL_PROPERTY, server.url());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        // ends what the app keeps running past its screens (a countdown, a request nobody holds):
        // nothing the test started answers into the next test's app
        endScreens();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(screenSteps);
        subscriptions.unsubscribe();
        RxJavaHooks.setOnObservableReturn(null);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(HttpRepository.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Leaves the screens the test left open, the last one first, through the steps the app's own
     * leaving takes (pause, stop, destroy), so that their presenters drop their requests and their
     * queued toasts; the base does it before the server stops, a test that stops a device calls it
     * first.
     */
    protected void endScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> open = new ArrayList<>(screens.keySet());
        Collections.reverse(open);
        for (Activity activity : open) {
            if (screens.get(activity) == RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (screens.get(activity) == STARTED) {
                reflector(ActivityReflector.class, activity).performStop(true, "stop()");
            }
            if (screens.containsKey(activity)) {
                instrumentation.callActivityOnDestroy(activity);
            }
        }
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
