/*
 * Click listener for the supplement-success screen's title back button; an accepted click opens
 * HomeActivity and finishes the current activity. onClick builds a join point from a static part
 * prepared at class load and passes it to onClickAround. onClickAround runs onClickBody only if
 * enough time has passed since the shared FilterOnClickEvent timestamp, and otherwise logs a
 * warning.
 */
package com.solronix.open.sales.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SupplementSuccessActivity$1 implements View.OnClickListener {
    /**
     * Prepared once in the static initializer; every click reuses it to build its join point.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final SupplementSuccessActivity activity;

    static {
        initStaticParts();
    }

    public SupplementSuccessActivity$1(SupplementSuccessActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("SupplementSuccessActivity.java", SupplementSuccessActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SupplementSuccessActivity$1",
                "android.view.View", "v", "", "void"), 33);
    }

    public static final void onClickBody(SupplementSuccessActivity$1 listener, View view, JoinPoint joinPoint) {
        // Starts the home screen from the stored activity, then finishes that activity so it is
        // removed from the back stack.
        Activity activity = listener.activity;
        activity.startActivity(new Intent(activity, HomeActivity.class));
        listener.activity.finish();
    }

    // Drops clicks that follow the previous one faster than the aspect's interval.
    public static final void onClickAround(SupplementSuccessActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The shared last-click time is written before the body runs, so the next filtered
            // click, from this listener or any other using FilterOnClickEvent, is measured from
            // this one even if the body throws.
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
