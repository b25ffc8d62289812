/*
 * Click listener for the device status text in the title bar when a device is ready; it opens the
 * device manager screen. Each click builds a join point from the static part and passes through
 * filterDuplicateClick. That method lets the action run only when the interval stored in
 * FilterOnClickEvent has passed since the last accepted click. The last-click time is read and
 * written through static accessors, so this listener shares its interval with every other listener
 * here that does the same.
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

public class AdditionalMaterialsActivity$3 implements View.OnClickListener {

    /**
     * Prepared once per class by initPointcut and reused for every click on any instance.
     */
    public static JoinPoint.StaticPart staticPart = null;
    public final AdditionalMaterialsActivity activity;

    // Runs the click only when the minimum interval since the last accepted click has passed
    public static final void filterDuplicateClick(AdditionalMaterialsActivity$3 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With an interval of 500 and a last accepted click at 2000, a tap at 2499 is dropped and
        // a tap at 2500 runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stored before the action, so a double tap cannot open the device manager twice.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickProxy(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures starting the activity are printed and swallowed.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    static {
        initPointcut();
    }

    public AdditionalMaterialsActivity$3(AdditionalMaterialsActivity additionalMaterialsActivity) {
        this.activity = additionalMaterialsActivity;
    }

    public static void initPointcut() {
        Factory factory = new Factory("AdditionalMaterialsActivity.java",
                AdditionalMaterialsActivity$3.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AdditionalMaterialsActivity$3",
                        "android.view.View", "v", "", "void"), 162);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickProxy(AdditionalMaterialsActivity$3 listener, View view, JoinPoint joinPoint) {
        // The activity reference is fixed at construction and never changes.
        AdditionalMaterialsActivity additionalMaterialsActivity = listener.activity;
        // The intent is built from the activity's mAppContext field rather than the activity
        // itself, and carries no extras.
        additionalMaterialsActivity.startActivity(new Intent(additionalMaterialsActivity.mAppContext, DeviceManagerActivity.class));
    }
}
