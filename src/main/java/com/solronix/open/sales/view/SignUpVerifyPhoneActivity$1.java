/*
 * Click listener for the phone sign-up screen's title back button; an accepted click ends in the
 * activity's onBackPressed. onClick builds a join point from the static part prepared at class
 * load and hands it to onClickAround. onClickAround compares the time since the shared
 * FilterOnClickEvent timestamp with its interval and then either runs onClickBody or logs a
 * warning.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpVerifyPhoneActivity$1 implements View.OnClickListener {
    /**
     * Built once by initStaticParts from the static initializer and reused for every click's join
     * point.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final SignUpVerifyPhoneActivity activity;

    static {
        initStaticParts();
    }

    public SignUpVerifyPhoneActivity$1(SignUpVerifyPhoneActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("SignUpVerifyPhoneActivity.java", SignUpVerifyPhoneActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpVerifyPhoneActivity$1",
                "android.view.View", "view", "", "void"), 67);
    }

    public static final void onClickBody(SignUpVerifyPhoneActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.onBackPressed();
    }

    // Drops clicks that follow the previous one faster than the aspect's interval.
    public static final void onClickAround(SignUpVerifyPhoneActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Example: with an interval of 500 and a last click at 1000, a click at 1400 is dropped
        // and one at 1500 proceeds.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is recorded before the body runs, so a body that throws still counts
            // as the last click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
