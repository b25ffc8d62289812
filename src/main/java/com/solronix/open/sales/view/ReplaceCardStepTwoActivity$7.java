/*
 * Handles the connect button of the device-not-connected dialog once the dialog is reused: it
 * closes the dialog and opens DeviceManagerActivity. onClick turns the click into an AspectJ join
 * point using the static part prepared at class load and passes it to onClickAround. onClickAround
 * lets the body run only if the filter interval has passed since the last accepted click, a time
 * FilterOnClickEvent keeps statically for every listener of this screen.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepTwoActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Runs once at class load, so onClickPart is never null inside onClick.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$7(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$7.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$7",
                        "android.view.View", "v", "", "void"), 185);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$7 listener, View v, JoinPoint point) {
        // Dismiss first, so the dialog is already closed when DeviceManagerActivity comes to the
        // front.
        listener.activity.mConnectDeviceDialog.dismiss();
        // Same call as the connect listener used at first creation, so connect works the same
        // whether the dialog is new or reused.
        listener.activity.startActivity(DeviceManagerActivity.createIntent(listener.activity.getActivity(), true));
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$7 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // A tap dropped here does nothing but log, so the dialog stays open.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
                // If dismiss or startActivity throws, the error is printed and the click is still
                // counted.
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
