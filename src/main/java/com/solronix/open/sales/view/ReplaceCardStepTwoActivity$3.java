/*
 * Opens DeviceManagerActivity when the title's right-hand text reads that no device is connected,
 * with rapid repeat taps filtered out. onClick wraps the click in an AspectJ join point prepared
 * at class load, and onClickAround decides whether the body may run. It measures the time since
 * the last accepted click, a value FilterOnClickEvent keeps statically and shares with all seven
 * listeners of this screen, and records the new time before the body runs.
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

public class ReplaceCardStepTwoActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Sets onClickPart once at class load; onClick relies on it being non-null.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$3(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$3.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$3",
                        "android.view.View", "v", "", "void"), 134);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$3 listener, View v, JoinPoint point) {
        // Same target as the connected-state listener; only the text and icon shown in the title
        // differ.
        listener.activity.startActivity(new Intent(listener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$3 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // With a 500 ms interval and a last accepted click at 2000 ms, a tap at 2499 is dropped
        // and logged, while a tap at 2500 runs the body.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
                // Exceptions from the body end here and are only printed.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
