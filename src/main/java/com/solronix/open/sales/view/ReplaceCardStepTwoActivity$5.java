/*
 * Handles the connect button of the device-not-connected dialog on the dialog's first creation: it
 * closes the dialog and opens DeviceManagerActivity. onClick builds an AspectJ join point from the
 * static part prepared at class load and passes it to onClickAround. onClickAround runs the body
 * only when the filter interval has passed since the last accepted click, a timestamp
 * FilterOnClickEvent keeps statically and shares across this screen's listeners.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepTwoActivity$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Sets onClickPart once at class load, ahead of any onClick call.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$5(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$5.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$5",
                        "android.view.View", "v", "", "void"), 170);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$5 listener, View v, JoinPoint point) {
        // Dismissing before leaving keeps the dialog from still showing over the screen when the
        // user comes back.
        listener.activity.mConnectDeviceDialog.dismiss();
        // This uses DeviceManagerActivity.createIntent with true, unlike the title listeners,
        // which build a plain Intent from mAppContext.
        listener.activity.startActivity(DeviceManagerActivity.createIntent(listener.activity.getActivity(), true));
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$5 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // Example: interval 500 ms, last accepted click at 8000 ms. A tap at 8200 only logs a
        // warning; a tap at 8600 dismisses and navigates.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
                // If dismiss throws, the navigation after it is skipped and the error is only
                // printed.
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
