/*
 * Closes DepositActivity when its title-bar back control is clicked, but only if enough time has
 * passed since the last accepted click. Each click builds an AspectJ join point from a static part
 * made once at class load. The click then goes through a time check that reads and updates the
 * last-click timestamp kept statically by FilterOnClickEvent. That timestamp is shared with every
 * other listener that uses it, so a quick click anywhere else can block this one. Clicks that come
 * too soon are logged and dropped.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DepositActivity$2 implements View.OnClickListener {

    /**
     * Describes this listener's onClick execution. It is set in the static block below, so onClick
     * never finds it null.
     */
    public static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "DepositActivity.java", DepositActivity$2.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick",
                        "com.solronix.open.sales.view.DepositActivity$2",
                        "android.view.View", "view", "", "void"), 126);
    }

    public final DepositActivity activity;


    public DepositActivity$2(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivityOnClick(DepositActivity$2 container, View v, JoinPoint joinPoint) {
        container.activity.finish();
    }

    public static final void filterDuplicateClick(DepositActivity$2 container, View v, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        // Example: last accepted click at 10000 ms and an interval of 500 ms. A click at 10300
        // gives 300 and is dropped. A click at 10500 gives 500 and passes, because equal counts as
        // enough.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs, so a click inside the interval is still
            // dropped even if finishing throws.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivityOnClick(container, v, joinPoint1);
            } catch (Throwable e) {
                // Any failure while finishing is printed and swallowed, so the click handler
                // itself never throws.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
