/*
 * Handles taps on the right side of the title bar when no device is connected, or when the device
 * entity is missing, and opens the device manager screen. onClick makes an AspectJ join point, and
 * filterDuplicateClick applies the shared interval. The last-click time is static in
 * FilterOnClickEvent, so a recent tap on any other filtered listener also blocks this one.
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

public class SignUpUploadDataActivity$4 implements View.OnClickListener {
    /**
     * Built once when the class loads and read by makeJP on every click.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SignUpUploadDataActivity activity;

    public SignUpUploadDataActivity$4(SignUpUploadDataActivity activity) {
        this.activity = activity;
    }

    public static final void openDeviceManager(SignUpUploadDataActivity$4 listener, View view, JoinPoint joinPoint) {
        // Uses the same target as the connected-state listener. Only the label and icon that
        // buildRightTitle shows differ.
        listener.activity.startActivity(new Intent(listener.activity.mAppContext, DeviceManagerActivity.class));
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static final void filterDuplicateClick(SignUpUploadDataActivity$4 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only handle the click if enough time has passed since the last accepted one
        if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recording the time first means a throwing action still opens a new window. For
            // example, with a 500 ms interval, a tap at 10,300 ms after one at 10,000 ms is
            // filtered.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                openDeviceManager(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // The exception is printed and swallowed, so the click never propagates an error.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }

    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SignUpUploadDataActivity.java", SignUpUploadDataActivity$4.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solronix.open.sales.view.SignUpUploadDataActivity$4", "android.view.View", "v", "", "void"), 156);
    }

    static {
        initJoinPoint();
    }
}
