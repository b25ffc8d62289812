/*
 * The other listener handed to the device-not-connected dialog when it is created: an accepted
 * click closes the dialog and then opens DeviceManagerActivity. Clicks go through the same filter
 * as the rest of this activity's listeners: onClick builds a join point from the static part, and
 * onClickAdvice decides from the shared last-click time whether onClickBody runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOneSmsActivity$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;

    public final TransferUserStepOneSmsActivity activity;

    static {
        initJoinPoints();
    }

    public TransferUserStepOneSmsActivity$5(TransferUserStepOneSmsActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("TransferUserStepOneSmsActivity.java", TransferUserStepOneSmsActivity$5.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOneSmsActivity$5", "android.view.View", "v", "", "void"), 181);
    }

    public static final void onClickBody(TransferUserStepOneSmsActivity$5 listener, View view, JoinPoint point) {
        // The dialog is dismissed before the new activity is started, so it is not left open over
        // this activity.
        listener.activity.mDialogDeviceDisconnect.dismiss();
        TransferUserStepOneSmsActivity activity = listener.activity;
        activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(), true));
    }

    // runs the click only if enough time has passed since the last accepted click
    public static final void onClickAdvice(TransferUserStepOneSmsActivity$5 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // This is a second elapsedRealtime() read, separate from the one compared above, so
            // the stored time can be slightly later than the checked one.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        // clickJoinPoint is already set by the static block, because class initialization
        // completes before any constructor or instance method runs.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
