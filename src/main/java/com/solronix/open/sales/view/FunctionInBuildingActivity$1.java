/*
 * Acts as a click listener that closes the activity it holds, passing each click through a
 * time-based throttle first. onClick wraps the event in a join point built from a descriptor
 * created once in the static initializer, then calls filterDuplicateClick. The last-click time and
 * minimum interval live statically in FilterOnClickEvent, so a recent accepted click on any
 * listener using it also blocks this one. Only clicks that pass update the time and reach
 * finishActivity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FunctionInBuildingActivity$1 implements View.OnClickListener {

    public final FunctionInBuildingActivity activity;

    public FunctionInBuildingActivity$1(FunctionInBuildingActivity activity) {
        this.activity = activity;
    }

    /**
     * Set once by the static block through initJoinPoints and read by every onClick; it is null
     * only before class initialisation.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

    public static void initJoinPoints() {
        Factory factory;
        clickStaticPart = (factory = new Factory("FunctionInBuildingActivity.java", FunctionInBuildingActivity$1.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FunctionInBuildingActivity$1",
                                "android.view.View", "view", "", "void"), 41);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivity(FunctionInBuildingActivity$1 anon, View view, JoinPoint joinPoint) {
        anon.activity.finish();
    }

    // Runs the click only if the minimum interval since the last accepted click has passed
    public static final void filterDuplicateClick(FunctionInBuildingActivity$1 anon, View view, JoinPoint jp, FilterOnClickEvent annotation, ProceedingJoinPoint joinPoint) {
        // Example with a 500 ms interval: after an accepted click at 20 000 ms, a tap at 20 200 ms
        // (200 < 500) is logged and dropped, one at 20 500 ms passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stored before finishing, so a repeat tap arriving during the close is already
            // throttled.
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
