/*
 * A click listener for the device-disconnected dialog. Each click builds an AspectJ join point and
 * goes through a duplicate-click filter, so the body runs only when enough time has passed since
 * the last accepted click. The body opens the device manager through the outer fragment and then
 * dismisses that fragment's dialog.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.DeviceManagerActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenCardStepEightFragment$1 implements View.OnClickListener {

    /**
     * Filled once by the static initializer and read by every onClick, so it stays null until the
     * class is initialised.
     */
    public static JoinPoint.StaticPart joinPointStaticPart = null;

    /**
     * Creates the AspectJ static join point for onClick.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("OpenCardStepEightFragment.java", OpenCardStepEightFragment$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenCardStepEightFragment$1", "android.view.View", "view", "", "void"), 83);
    }

    static {
        initJoinPoints();
    }

    /**
     * Original click body: opens the device manager and dismisses the dialog.
     *
     * @param joinPoint  join point
     */
    public static final void openDeviceManager(OpenCardStepEightFragment$1 openCardStepEightFragment$1, View view, JoinPoint joinPoint) {
        // The context comes from the outer fragment, so this listener depends on that fragment's
        // fields being set.
        openCardStepEightFragment$1.this$0.startActivity(DeviceManagerActivity.createIntent(openCardStepEightFragment$1.this$0.mAppContext, true));
        openCardStepEightFragment$1.this$0.mDialogDeviceDisconnected.dismiss();
    }

    /**
     * Filter click events.
     */
    public static final void filterClick(OpenCardStepEightFragment$1 openCardStepEightFragment$1, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint ajc$aroundClosure) {
        // For example, with an interval of 500 ms and a last accepted click at 1000 ms, a click at
        // 1300 ms is filtered and one at 1600 ms runs. elapsedRealtime is unaffected by wall-clock
        // changes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the body runs, so even a body that throws still starts a
            // new interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(openCardStepEightFragment$1, view, ajc$aroundClosure);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public final OpenCardStepEightFragment this$0;

    public OpenCardStepEightFragment$1(OpenCardStepEightFragment paramOpenCardStepEightFragment) {
        this.this$0 = paramOpenCardStepEightFragment;
    }

    @Override
    public void onClick(View view) {
        // A fresh join point is built per click, with this listener as both the source and the
        // target and the view as the argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
