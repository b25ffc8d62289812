/*
 * Acts as a click listener that closes the activity it holds, with a click throttle inlined around
 * that action. onClick builds a join point from the static descriptor prepared once in the static
 * initializer, then hands off to filterDuplicateClick. That check reads the last-click time and
 * interval kept statically by FilterOnClickEvent, so every listener using it shares one timer.
 * Only an accepted click records a new time and reaches finishActivity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FlowRechargeHistoryActivity$1 implements View.OnClickListener {

    public final FlowRechargeHistoryActivity activity;

    public FlowRechargeHistoryActivity$1(FlowRechargeHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Filled once by initJoinPoints from the static block; onClick passes it to makeJP, so it
     * stays null only until the class is initialised.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

    public static void initJoinPoints() {
        Factory factory;
        clickStaticPart = (factory = new Factory("FlowRechargeHistoryActivity.java", FlowRechargeHistoryActivity$1.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeHistoryActivity$1",
                                "android.view.View", "v", "", "void"), 90);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivity(FlowRechargeHistoryActivity$1 anon, View view, JoinPoint joinPoint) {
        anon.activity.finish();
    }

    // Runs the click only if the minimum interval since the last accepted click has passed
    public static final void filterDuplicateClick(FlowRechargeHistoryActivity$1 anon, View view, JoinPoint jp, FilterOnClickEvent annotation, ProceedingJoinPoint joinPoint) {
        // Worked example with a 500 ms interval: after an accepted click at 10 000 ms, a tap at 10
        // 300 ms gives 300 < 500 and is dropped, one at 10 600 ms passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Time is recorded before finishing, so a second tap arriving while the activity
            // closes is already filtered.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity(anon, view, joinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    static {
        initJoinPoints();
    }
}
