package com.solronix.open.sales.view;

import com.solronix.open.sales.LoginSupport;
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
        Intent home = LoginSupport.logInAndWait(server, phone);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    protected Intent logIn() throws Exception {
        return logIn(PHONE);
    }

    /** Makes the stand-in's user for the phone a signed-up merchant whose review passed. */
    protected standin.server.Store.User signedUpMerchant(String phone) {
        standin.server.Store.User user = server.store().createUser(phone);
        user.sign = "1";
        user.status = "75";
        user.perfection = "0";
        user.cityCode = "310100";
        user.cityName = "上海市";
        return user;
    }

    /** Logs in, opens home's account tab and its settings entry; returns the settings screen. */
    protected SettingActivity openSettings() throws Exception {
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_account));
        click(home.findViewById(R.id.textView_account_set));
        Intent settingIntent = waitForNextActivity(home);
        assertEquals(SettingActivity.class.getName(), nameOf(settingIntent));
        return start(SettingActivity.class, settingIntent);
    }

    /** The texts shown in the latest dialog, joined; empty when there is none. */
    protected static String latestDialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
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
