package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.R;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Logs a merchant in through the app's own login screen against the server stand-in, for the
 * jobs that need a logged-in user.
 */
public abstract class LoggedInJobsTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    /** Logs in with an SMS code and returns the intent the login screen started (home). */
    protected Intent logIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_login_activity_phone)).setText(phone);
        click(login.findViewById(R.id.button_login_activity_get_auth_code));
        waitUntil("the login code", () -> server.lastCode(phone, "login") != null);
        ((TextView) login.findViewById(R.id.editText_login_activity_auth_code)).setText(server.lastCode(phone, "login"));
        click(login.findViewById(R.id.button_login_activity_login));
        Intent home = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    protected Intent logIn() throws Exception {
        return logIn(PHONE);
    }

    /** Clicks after the click filter's interval has passed on the looper's clock. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
