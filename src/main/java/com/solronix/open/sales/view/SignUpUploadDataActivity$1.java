/*
 * Handles taps on the back button in the title bar. onClick wraps each tap in an AspectJ join
 * point and passes it to filterDuplicateClick, which runs navigateBack only if enough time has
 * passed. The last-click time is static state in FilterOnClickEvent, so this listener shares one
 * time window with every other listener that checks it.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataActivity$1 implements View.OnClickListener {
    /**
     * Set once by the static initializer, so it is ready before makeJP reads it on the first
     * click.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SignUpUploadDataActivity activity;

    public SignUpUploadDataActivity$1(SignUpUploadDataActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes through onBackPressed so that the activity's step-aware back logic also applies to the
     * title button.
     */
    public static final void navigateBack(SignUpUploadDataActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static final void filterDuplicateClick(SignUpUploadDataActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only handle the click if enough time has passed since the last accepted one
        if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the action runs, so the tap still counts even if the
            // action throws. With a 500 ms interval and a tap accepted at 10,000 ms, a tap at
            // 10,300 ms is dropped and one at 10,500 ms passes.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                navigateBack(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }

    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SignUpUploadDataActivity.java", SignUpUploadDataActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solronix.open.sales.view.SignUpUploadDataActivity$1", "android.view.View", "view", "", "void"), 61);
    }

    static {
        initJoinPoint();
    }
}
