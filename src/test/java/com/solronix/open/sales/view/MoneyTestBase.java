package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * Logs in through the app's own login screen against the server stand-in, for the money jobs.
 */
public abstract class MoneyTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    protected Store.User user;

    /** Logs in as PHONE through LoginActivity and returns the stand-in's record of that user. */
    protected Store.User login() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEditTextPhone.setText("138 0013 8000");
        login.mButtonGetAuthCode.performClick();
        waitUntil("the login code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE, "login") != null;
            }
        });
        login.mEditTextAuthCode.setText(server.lastCode(PHONE, "login"));
        login.mButtonLogin.performClick();
        Intent next = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        user = server.store().userByPhone(PHONE);
        return user;
    }

    /** Clicks a view whose listener drops clicks that come sooner than the interval after the last one. */
    protected static void tap(View view) {
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime() - FilterOnClickEvent.getClickInterval());
        view.performClick();
    }

    /** Builds and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T show(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }
}
