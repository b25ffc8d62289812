/*
 * Back button listener for the user info screen that finishes the activity, with each click passed
 * through a shared duplicate-click filter. The join point's static part is built once when the
 * class loads. onClick wraps each click in a join point, onClickAdvice checks whether enough time
 * has passed, and only then does onClickBody run.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserInfoActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final UserInfoActivity activity;

    public UserInfoActivity$1(UserInfoActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity$1.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.UserInfoActivity$1", "android.view.View", "v", "", "void"), 94);
    }

    static {
        // Runs once at class load, so onClickStaticPart is set before any onClick hands it to
        // Factory.makeJP.
        initStaticPart();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void onClickBody(UserInfoActivity$1 listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Ignores clicks that come sooner than the configured interval after the last one
    public static final void onClickAdvice(UserInfoActivity$1 listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent key, ProceedingJoinPoint joinPoint) {
        // elapsedRealtime counts from boot and ignores wall-clock changes. Say the interval is 500
        // ms and the last accepted click was at 10,000: a click at 10,300 gives 300 and is
        // dropped, while one at 10,600 gives 600 and runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still counts as an
            // accepted click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
