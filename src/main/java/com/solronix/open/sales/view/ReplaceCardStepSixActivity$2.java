/*
 * Handles taps on the title bar's right-hand device entry while checkBleState finds the device
 * connected, and opens DeviceManagerActivity. onClick builds a join point from the static part
 * prepared in the class initializer and hands it to filterClick. filterClick compares the time
 * since the last accepted tap, held in FilterOnClickEvent, with its click interval and calls
 * doClick only when the interval has passed. Every other tap is only logged.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepSixActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final ReplaceCardStepSixActivity activity;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepSixActivity.java", ReplaceCardStepSixActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepSixActivity$2", "android.view.View", "v", "", "void"), 127);
    }

    public ReplaceCardStepSixActivity$2(ReplaceCardStepSixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    //两次点击间隔过短时忽略本次点击
    public static final void filterClick(ReplaceCardStepSixActivity$2 listener, View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // elapsedRealtime counts from boot and ignores wall-clock changes. The stored time is
        // shared with the other step-six listeners, so a tap shortly after an accepted tap on the
        // give-up text is also dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                doClick(listener, v, proceedingJoinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void doClick(ReplaceCardStepSixActivity$2 listener, View v, JoinPoint joinPoint) {
        ReplaceCardStepSixActivity activity = listener.activity;
        // Builds the same intent as the disconnected-state listener, with getActivity() as the
        // context and true as the flag.
        activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(), true));
    }
}
