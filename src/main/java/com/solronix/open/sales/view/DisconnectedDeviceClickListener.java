/*
 * Opens DeviceManagerActivity from the title bar when setBleStatus finds no device connected.
 * onClick builds an AspectJ join point from the static part prepared at class load and calls
 * throttleClick. throttleClick lets the action run only if the elapsed realtime since the last
 * accepted click, kept through FilterOnClickEvent's static getter and setter, is at least the
 * configured interval.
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

public class DisconnectedDeviceClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public DisconnectedDeviceClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The join point carries this listener as this and target and the view as its argument.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", DisconnectedDeviceClickListener.class);
        // The static part is built once in the static initializer and describes the execution of a
        // public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$3",
                "android.view.View",
                "v",
                "",
                "void"), 118);
    }

    public static final void changeToActivity(DisconnectedDeviceClickListener disconnectedDeviceClickListener, View v, JoinPoint point) {
        // The connected and disconnected title states both lead to the same device manager screen.
        disconnectedDeviceClickListener.activity.startActivity(new Intent(disconnectedDeviceClickListener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final DisconnectedDeviceClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with an interval of 800 ms and a last click at 3000, a click at 3500 gives
        // 500 and is dropped, and a click at 3800 proceeds.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The last-click time is updated first, so repeated taps during a slow start are still
            // filtered.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                changeToActivity(o, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // A Throwable from the action is printed, not rethrown.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
