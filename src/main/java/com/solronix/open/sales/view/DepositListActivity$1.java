/*
 * Closes DepositListActivity when its title-bar back control is clicked, but only if enough time
 * has passed since the last accepted click. Each click builds an AspectJ join point from a static
 * part prepared at class load. filterDuplicateClick then compares the current elapsed time with
 * the last-click time and interval that FilterOnClickEvent holds statically. It runs finish only
 * when the gap is at least the interval, recording the new time first. Otherwise it logs a warning
 * and does nothing.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DepositListActivity$1 implements View.OnClickListener {

    /**
     * Set once in the static initializer; every onClick shares it.
     */
    public static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "DepositListActivity.java", DepositListActivity$1.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick",
                        "com.solronix.open.sales.view.DepositListActivity$1",
                        "android.view.View", "view", "", "void"), 54);
    }

    public final DepositListActivity activity;


    public DepositListActivity$1(DepositListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * container.activity is the list screen passed in when the title bar was built, so this
     * finishes exactly that activity.
     */
    public static final void finishActivityOnClick(DepositListActivity$1 container, View v, JoinPoint joinPoint) {
        container.activity.finish();
    }

    public static final void filterDuplicateClick(DepositListActivity$1 container, View v, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        // Example: last accepted click at 4000 ms and an interval of 500 ms. A click at 4200 ms is
        // dropped, while one at 4500 ms finishes the screen because the check uses >=.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // Stored before finishing, so even a failing finish suppresses repeat clicks from any
            // throttled listener for one interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivityOnClick(container, v, joinPoint1);
            } catch (Throwable e) {
                // Any throwable from finish is printed and swallowed.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
