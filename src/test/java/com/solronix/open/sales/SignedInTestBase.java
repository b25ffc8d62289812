package com.solronix.open.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.db.UserDbSource;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Logs a user in through the app's own login screen against the stand-in server, and runs the
 * services the app starts (Robolectric records startService without running the service).
 */
public abstract class SignedInTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    /** A tap after a pause, as a user's separate taps come (the click filter drops quicker ones). */
    protected static void click(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FilterOnClickEvent.getClickInterval()));
        // A user's earlier click has long been let go by ButterKnife's posted reset.
        LoginSupport.enableClicks();
        view.performClick();
        // ButterKnife's click guard is let go by a posted runnable; a test ending before it runs
        // would leave every later test's clicks ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the SMS code the stand-in sent; returns the intent of home the login screen opened. */
    protected Intent logIn() throws Exception {
        Intent home = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * Runs the message pulls started so far (PushIntentService starts; other services' starts are
     * passed over), as Android would deliver them; returns how many ran.
     */
    protected static int runPulls() throws Exception {
        int ran = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (PushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                runPull(intent);
                ran++;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /** Delivers one intent to PushIntentService (an IntentService handles it on this thread). */
    protected static void runPull(Intent intent) {
        PushIntentService service = Robolectric.buildService(PushIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        service.onDestroy();
    }
}
