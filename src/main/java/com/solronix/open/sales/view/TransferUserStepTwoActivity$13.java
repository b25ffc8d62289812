/*
 * Dismisses the device-disconnected dialog when one of its buttons is tapped, ignoring taps that
 * follow the previous accepted tap too closely. showDeviceIsDisConnectedDialog passes an instance
 * to DialogUtil when it first creates that dialog; onClick wraps the tap in a join point and
 * onClickFiltered decides whether dismissDisconnectDialog runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$13 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$13(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void dismissDisconnectDialog(TransferUserStepTwoActivity$13 act, View view, JoinPoint joinPoint) {
        // Reads the activity's dialog field at click time; the field is assigned when the dialog
        // is created, before any of its buttons can be tapped.
        act.activity.mDialogDeviceDisconnect.dismiss();
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$13 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // Stores a fresh time before dismissing, so the next tap on any listener using these
            // static accessors is measured from this one.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissDisconnectDialog(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$13.class);
        // The join point static part is built once per class; every onClick reuses it and only the
        // per-tap view argument changes.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$13", "android.view.View", "v", "", "void"), 449);
    }
}
