/*
 * Dismisses the device-not-connected dialog when its cancel button is pressed on the dialog's
 * first creation, with repeat presses filtered. onClick builds an AspectJ join point from the
 * static part made at class load and passes it to onClickAround. onClickAround lets the body run
 * only if the interval has passed since the last accepted click, which FilterOnClickEvent stores
 * statically for every listener of this screen.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepTwoActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Runs once at class load so onClickPart is set before any click.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$4(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$4.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$4",
                        "android.view.View", "v", "", "void"), 164);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$4 listener, View v, JoinPoint point) {
        // showDeviceIsDisConnectedDialog assigns mConnectDeviceDialog before showing the dialog,
        // so the field is set by the time this button can be pressed.
        listener.activity.mConnectDeviceDialog.dismiss();
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$4 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // A tap dropped here leaves the dialog open; the user must tap again after the interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before dismissing, so a failing dismiss still starts a new interval.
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
