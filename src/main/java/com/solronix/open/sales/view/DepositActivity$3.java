/*
 * Dismisses DepositActivity's pay dialog when its cancel button is clicked, with the same
 * shared-time throttle as the other click listeners. onClick wraps the click in an AspectJ join
 * point built from a static part prepared at class load. filterDuplicateClick compares the elapsed
 * time with the interval and timestamp that FilterOnClickEvent holds statically. Only when enough
 * time has passed does it record the new time and dismiss the dialog. Too-early clicks only
 * produce a warning log.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DepositActivity$3 implements View.OnClickListener {

    /**
     * Built once by the static initializer so every onClick reuses the same static part.
     */
    public static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "DepositActivity.java", DepositActivity$3.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick",
                        "com.solronix.open.sales.view.DepositActivity$3",
                        "android.view.View", "v", "", "void"), 153);
    }

    public final DepositActivity activity;


    public DepositActivity$3(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * mDialogPay is assigned in showPayDialog before this listener is attached, so it is set by
     * the time a click arrives.
     */
    public static final void dismissPayDialogOnClick(DepositActivity$3 container, View v, JoinPoint joinPoint) {
        container.activity.mDialogPay.dismiss();
    }

    public static final void filterDuplicateClick(DepositActivity$3 container, View v, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        // With the last accepted click at 2000 ms, an interval of 500 ms and a click at 2400 ms,
        // the gap is 400 and the dismiss is skipped. Any click from 2500 ms on proceeds.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // Recording first means even a throwing dismiss still starts a new quiet period for
            // all throttled listeners.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissPayDialogOnClick(container, v, joinPoint1);
            } catch (Throwable e) {
                // Errors from dismissing are printed and swallowed instead of propagating out of
                // the click.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
