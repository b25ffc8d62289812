/*
 * Click listener for RechargeActivity that opens the recharge history screen, guarded by the
 * shared duplicate-click filter. onClick wraps the call in an AspectJ join point built from a
 * static part prepared at class load. It then calls filterDuplicateClick, which compares the time
 * since FilterOnClickEvent's last accepted click with its interval. Only an accepted click records
 * a new time and starts the history activity.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeActivity$1 implements View.OnClickListener {
    /**
     * Created once in the static block and reused for every click on any instance.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final RechargeActivity activity;

    static {
        initJoinPointStaticPart();
    }

    public RechargeActivity$1(RechargeActivity this$0) {
        this.activity = this$0;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("RechargeActivity.java", RechargeActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.RechargeActivity$1", "android.view.View", "view", "", "void"), 67);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: starts RechargeHistoryActivity with an explicit intent built from the activity's
     * mAppContext rather than from the activity itself.
     */
    public static final void openRechargeHistory_aroundBody0(RechargeActivity$1 listener, View view, JoinPoint joinPoint) {
        RechargeActivity activity = listener.activity;
        activity.startActivity(new Intent(activity.mAppContext, RechargeHistoryActivity.class));
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void filterDuplicateClick(RechargeActivity$1 listener, View view, JoinPoint aroundClosure, FilterOnClickEvent monitor, ProceedingJoinPoint proceedingJoinPoint) {
        // Elapsed real time keeps counting through sleep and ignores wall-clock changes, so the
        // gap cannot go negative after a clock adjustment.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted time is recorded before the history screen is launched, so a second tap
            // arriving during the launch falls inside the interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openRechargeHistory_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // A failure to start the history screen is only printed; the user sees nothing
                // happen.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
