/*
 * Click listener that closes its RechargeDonateActivity, passed through the duplicate-click filter
 * in FilterOnClickEvent. onClick builds an AspectJ join point from a static part made once at
 * class load. It calls filterDuplicateClick, which runs the finish body only when the time since
 * the last accepted click has reached the configured interval.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeDonateActivity$2 implements View.OnClickListener {
    /**
     * Prepared by the static block before any instance exists, so onClick never sees it null.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final RechargeDonateActivity activity;

    static {
        initJoinPointStaticPart();
    }

    public RechargeDonateActivity$2(RechargeDonateActivity this$0) {
        this.activity = this$0;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("RechargeDonateActivity.java", RechargeDonateActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.RechargeDonateActivity$2", "android.view.View", "view", "", "void"), 96);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: finishes the owning activity.
     */
    public static final void finishActivity_aroundBody0(RechargeDonateActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void filterDuplicateClick(RechargeDonateActivity$2 listener, View view, JoinPoint aroundClosure, FilterOnClickEvent monitor, ProceedingJoinPoint proceedingJoinPoint) {
        // With an interval of 800 and a last click at 2000, a tap at 2700 fails the check and only
        // logs, while a tap at 2800 passes because the test uses greater-or-equal.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Storing the time before finishing means a rejected double tap cannot run finish
            // twice.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // A throw from finish is printed rather than passed up to the view.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
