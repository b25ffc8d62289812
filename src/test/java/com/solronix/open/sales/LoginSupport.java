package com.solronix.open.sales;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.ViewClickFilter;
import com.solronix.open.sales.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Logs in through the app's own login screen against the server stand-in.
 */
public final class LoginSupport {

    private LoginSupport() {
    }

    /**
     * Makes the phone's user an activated merchant whose info is complete, the state the
     * stand-in's audit leaves after a passed sign-up.
     */
    public static Store.User activatedMerchant(StandInServer server, String phone) {
        Store store = server.store();
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
        }
        user.sign = "1";
        user.status = "75";
        user.perfection = "0";
        return user;
    }

    /** Opens LoginActivity, asks for the code, enters the code the stand-in sent and logs in. */
    public static LoginActivity logIn(final StandInServer server, final String phone) throws Exception {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), server, phone);
    }

    /** Logs in on a login screen the test already shows. */
    public static LoginActivity logIn(LoginActivity activity, StandInServer server, String phone) throws Exception {
        requestCode(activity, server, phone);
        activity.mEditTextAuthCode.setText(server.lastCode(phone, "login"));
        activity.mButtonLogin.performClick();
        return activity;
    }

    /** Logs in and returns the screen login opens. */
    public static Intent logInAndWait(StandInServer server, String phone) throws Exception {
        return AppTestBase.waitForNextActivity(logIn(server, phone));
    }

    /**
     * Types the phone's 11 digits as a user does and taps "get code"; waits for the stand-in's SMS and
     * for the screen's "sent" answer, which clears the code field.
     */
    public static void requestCode(final LoginActivity activity, final StandInServer server, final String phone) throws Exception {
        enableClicks();
        ShadowToast.reset();
        activity.mEditTextPhone.setText(phone);
        if (!activity.mButtonGetAuthCode.isEnabled()) {
            throw new AssertionError("the code button stays off for " + phone);
        }
        activity.mButtonGetAuthCode.performClick();
        AppTestBase.waitUntil("the login code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(phone, "login") != null
                        && activity.getString(R.string.sms_has_been_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * ButterKnife lets one click through and re-enables clicks by a post to the main looper; a test
     * that ends right after a click leaves that post in a queue Robolectric clears, and every
     * ButterKnife click of the next test would be dropped. The app's own click filters keep the
     * time of the last click, from an earlier test's clock too: it starts afresh here.
     */
    public static void enableClicks() throws Exception {
        FilterOnClickEvent.init();
        ViewClickFilter.reset();
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** All texts a dialog shows, one after the other. */
    public static String dialogText(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
