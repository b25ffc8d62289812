/*
 * Opens DeviceManagerActivity when the title-bar device area is tapped after bleStateChanged
 * reports a disconnect. onClick builds an AspectJ join point from the class-load static part and
 * passes it to throttleClick. throttleClick reads and writes the last-click time through static
 * FilterOnClickEvent accessors that every listener here uses, so a recent click on another
 * listener can block this one.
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

public class BleDisconnectedClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public BleDisconnectedClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view becomes the join point's only argument, and this listener is both this
        // and target.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", BleDisconnectedClickListener.class);
        // The static part describes the execution of a public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$5",
                "android.view.View",
                "v",
                "",
                "void"), 198);
    }

    public static final void changeToActivity(BleDisconnectedClickListener bleDisconnectedClickListener, View v, JoinPoint point) {
        // The target is the same DeviceManagerActivity as for the connected case; only the title
        // text and icon differ.
        bleDisconnectedClickListener.activity.startActivity(new Intent(bleDisconnectedClickListener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final BleDisconnectedClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with a 500 ms interval and a last click at 2000, a click at 2400 gives 400
        // and is only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the action, so a failed start still counts as an
            // accepted click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                changeToActivity(o, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the action is printed and swallowed, so the click never
                // crashes the UI thread.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
