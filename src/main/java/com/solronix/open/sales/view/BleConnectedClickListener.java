/*
 * Opens DeviceManagerActivity when the device-status area of the title bar is tapped while
 * MadeWhiteCardPayActivity.bleStateChanged reports a connection. onClick wraps the click in an
 * AspectJ join point built from the static part set up at class load. It then hands off to
 * throttleClick, which lets the click through only if enough time has passed since the last
 * accepted click.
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

public class BleConnectedClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public BleConnectedClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The join point records this listener as both this and target and the clicked view as its
        // single argument.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", BleConnectedClickListener.class);
        // The static part describes the execution of a public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$4",
                "android.view.View",
                "v",
                "",
                "void"), 190);
    }

    public static final void changeToActivity(BleConnectedClickListener bleConnectedClickListener, View v, JoinPoint point) {
        // The Intent is built with the activity's mAppContext, but the start call goes through the
        // activity itself.
        bleConnectedClickListener.activity.startActivity(new Intent(bleConnectedClickListener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final BleConnectedClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with an interval of 500 ms and a last click at 10000, a click at 10300
        // gives 300 and is dropped, while a click at 10600 gives 600 and proceeds.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs, so an action that throws still starts a
            // new suppression window.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                changeToActivity(o, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
