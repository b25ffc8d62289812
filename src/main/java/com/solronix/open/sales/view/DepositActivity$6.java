/*
 * Closes DepositActivity's upgrade dialog and then the activity itself when the dialog's back
 * image is clicked, subject to the shared click throttle. The click becomes an AspectJ join point
 * built from a static part made once at class load. filterDuplicateClick checks the timestamp that
 * FilterOnClickEvent keeps statically against its interval. It runs the close-and-finish step only
 * when the gap is at least that interval, and otherwise logs that the click was filtered.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DepositActivity$6 implements View.OnClickListener {

    /**
     * Prepared once in the static initializer; onClick relies on it being non-null.
     */
    public static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "DepositActivity.java", DepositActivity$6.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick",
                        "com.solronix.open.sales.view.DepositActivity$6",
                        "android.view.View", "view", "", "void"), 271);
    }

    public final DepositActivity activity;


    public DepositActivity$6(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reads mDialogUpgrade at click time, which is the dialog most recently created by
     * showUpgradeDialog. The dialog is closed before finish so it is no longer showing when the
     * activity is torn down.
     */
    public static final void dismissUpgradeAndFinishOnClick(DepositActivity$6 container, View v, JoinPoint joinPoint) {
        container.activity.mDialogUpgrade.dismiss();
        container.activity.finish();
    }

    public static final void filterDuplicateClick(DepositActivity$6 container, View v, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        // Example: last accepted click at 8000 ms and an interval of 500 ms. A click at 8499 ms is
        // filtered, and one at 8500 ms closes the dialog and the screen.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // The shared timestamp is updated before acting, so a failure below still blocks
            // repeat clicks for one interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissUpgradeAndFinishOnClick(container, v, joinPoint1);
            } catch (Throwable e) {
                // A throw from dismiss or finish is printed and swallowed, so the click itself
                // never fails.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
