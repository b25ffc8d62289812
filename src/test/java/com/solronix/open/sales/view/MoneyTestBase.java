package com.solronix.open.sales.view;

import com.solronix.open.sales.LoginSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        LoginActivity login = show(intent(LoginActivity.class));
        Intent next = waitForNextActivity(LoginSupport.logIn(login, server, PHONE));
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

    /**
     * Answers as the WeChat app does: starts the app's wxapi entry screen (the class named) with
     * the response, through the SDK's own message channel, and shows that screen.
     */
    protected static Activity answerFromWeChat(String entryClass, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entryClass;
        args.content = "weixin://sendresp?appid=standin";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return show(intent);
    }

    /** As waitUntil, for screens that poll the server every ten seconds: waits up to 25 s. */
    protected static void waitUntilPolled(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(int resId) throws Exception {
        final String text = RuntimeEnvironment.getApplication().getString(resId);
        waitUntil("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        // runs what the screens left queued, ButterKnife's click debounce reset among it
        shadowOf(Looper.getMainLooper()).idle();
    }
}
