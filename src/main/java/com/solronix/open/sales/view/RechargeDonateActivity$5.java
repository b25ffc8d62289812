/*
 * Click listener that dismisses the dialog held by its RechargeDonateActivity, passed through the
 * duplicate-click filter. onClick creates an AspectJ join point from a static part built once when
 * the class loads. It forwards to filterDuplicateClick, which dismisses the dialog only when
 * FilterOnClickEvent's interval has elapsed since the last accepted click anywhere using the
 * filter.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeDonateActivity$5 implements View.OnClickListener {
    /**
     * Shared static part, set once in the static block for all instances.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final RechargeDonateActivity activity;

    static {
        initJoinPointStaticPart();
    }

    public RechargeDonateActivity$5(RechargeDonateActivity this$0) {
        activity = this$0;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("RechargeDonateActivity.java", RechargeDonateActivity$5.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.RechargeDonateActivity$5", "android.view.View", "view", "", "void"), 152);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: dismisses the activity's mDialog, which must be set by the time the click
     * arrives.
     */
    public static final void dismissDialog_aroundBody0(RechargeDonateActivity$5 listener, View view, JoinPoint joinPoint) {
        listener.activity.mDialog.dismiss();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void filterDuplicateClick(RechargeDonateActivity$5 listener, View view, JoinPoint aroundClosure, FilterOnClickEvent monitor, ProceedingJoinPoint proceedingJoinPoint) {
        // A click on the dialog button right after a click that opened the dialog can fall within
        // the interval and be dropped, because both share one last time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The new time is stored before dismissing, so the next filtered click anywhere must
            // wait a full interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissDialog_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Anything thrown by dismiss, including a dialog that was never set, is caught
                // here and printed.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
