/*
 * Opens DeviceManagerActivity when the title's right-hand device text is tapped while a device is
 * connected, with rapid repeat taps filtered out. onClick wraps the click in an AspectJ join point
 * built from the static part set at class load. onClickAround compares elapsed time against the
 * last-click time that FilterOnClickEvent keeps statically, so a tap accepted on any other
 * listener of this screen also blocks this one until the interval passes.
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

public class ReplaceCardStepTwoActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickPart = null;
    /**
     * Kept so the body can start the next screen from the owning activity.
     */
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Fills onClickPart once, before any click can reach onClick.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$2(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$2.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$2",
                        "android.view.View", "v", "", "void"), 126);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$2 listener, View v, JoinPoint point) {
        // The Intent is built from the activity's mAppContext, but startActivity is still called
        // on the activity itself.
        listener.activity.startActivity(new Intent(listener.activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$2 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // The subtraction uses elapsedRealtime, which keeps counting in deep sleep and is not
        // affected by wall-clock changes, so a changed system clock cannot let repeats through.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
                // Any exception from starting the activity is printed and swallowed, so the view
                // sees a normal return.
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
