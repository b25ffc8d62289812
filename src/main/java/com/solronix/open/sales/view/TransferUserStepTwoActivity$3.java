/*
 * Opens DeviceManagerActivity from the title bar's right item when a device is connected, with
 * repeat taps filtered. onStart installs it in place of the disconnected-state listener, so both
 * states lead to the same screen. Each tap becomes a join point in onClick, and onClickFiltered
 * either logs and drops it or records the time and calls openDeviceManager.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$3 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$3(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void openDeviceManager(TransferUserStepTwoActivity$3 act, View view, JoinPoint joinPoint) {
        // Uses the activity's getActivity() as the context for the intent, the same as the
        // disconnected-state listener.
        act.activity.startActivity(DeviceManagerActivity.createIntent(act.activity.getActivity(), true));
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$3 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // The timestamp is written before the screen is started, so a second tap during the
            // start already falls within the interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // A failure to start the screen is printed and swallowed rather than crashing the
                // click.
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$3.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$3", "android.view.View", "v", "", "void"), 179);
    }
}
