/*
 * Dismisses the device-not-connected dialog when its cancel button is pressed after the dialog has
 * been reused, with repeat presses filtered. onClick builds an AspectJ join point from the static
 * part made at class load and passes it to onClickAround. onClickAround compares elapsed time with
 * the last-click timestamp that FilterOnClickEvent shares statically among this screen's
 * listeners, and runs onClickBody only once the interval has passed.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepTwoActivity$6 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Fills onClickPart once at class load.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$6(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$6.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$6",
                        "android.view.View", "v", "", "void"), 179);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$6 listener, View v, JoinPoint point) {
        // Behaves the same as the cancel listener used at first creation. A fresh instance is
        // bound each time the existing dialog is shown again.
        listener.activity.mConnectDeviceDialog.dismiss();
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$6 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // The check is >=, so a tap exactly one interval after the last accepted click is allowed.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The stored time is read anew rather than reusing the value from the check, so the
            // two can differ by a few milliseconds.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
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
