/*
 * Opens DeviceManagerActivity from the title bar when setBleStatus finds the device connected,
 * either at title setup or on restart. onClick creates an AspectJ join point from the static part
 * built in the static initializer. throttleClick then compares elapsed realtime with the shared
 * last-click time from FilterOnClickEvent and either runs changeToActivity or logs a warning.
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

public class ConnectedDeviceClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public ConnectedDeviceClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click gets a fresh join point, and the static part is shared by all clicks.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", ConnectedDeviceClickListener.class);
        // The static part is prepared once in the static initializer and describes the execution
        // of a public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$2",
                "android.view.View",
                "v",
                "",
                "void"), 110);
    }


    public static final void changeToActivity(ConnectedDeviceClickListener connectedDeviceClickListener, View v, JoinPoint point) {
        // Starts the device manager using the activity's mAppContext as the Intent context.
        connectedDeviceClickListener.activity.startActivity(new Intent(connectedDeviceClickListener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final ConnectedDeviceClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with a 1000 ms interval and a last click at 5000, a click at 5999 gives 999
        // and is filtered, while 6000 passes because the test is >=.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Setting the time before the call means an exception from the action does not reopen
            // the window.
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
