/*
 * Back-action click listener for RechargeActivity that finishes the screen, passed through the
 * shared duplicate-click filter. onClick creates an AspectJ join point from the static part built
 * when the class loads. It hands the join point to filterDuplicateClick, which lets the finish run
 * only when FilterOnClickEvent's interval has passed since the last accepted click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeActivity$2 implements View.OnClickListener {
    /**
     * Set once by the static initializer; the constructor does not touch it.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final RechargeActivity activity;

    static {
        initJoinPointStaticPart();
    }

    public RechargeActivity$2(RechargeActivity this$0) {
        this.activity = this$0;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("RechargeActivity.java", RechargeActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.RechargeActivity$2", "android.view.View", "view", "", "void"), 61);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: closes the owning RechargeActivity.
     */
    public static final void finishActivity_aroundBody0(RechargeActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void filterDuplicateClick(RechargeActivity$2 listener, View view, JoinPoint aroundClosure, FilterOnClickEvent monitor, ProceedingJoinPoint proceedingJoinPoint) {
        // If the shared last time was set by a click on a different filtered listener moments
        // earlier, this back press is dropped as well, because there is only one last time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stores the new time before finishing, so a quick second back tap is logged and
            // ignored.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Errors from finish are printed and swallowed.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
