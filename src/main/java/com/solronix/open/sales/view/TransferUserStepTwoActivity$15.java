/*
 * Dismisses the device-disconnected dialog, with repeat taps filtered.
 * showDeviceIsDisConnectedDialog binds a fresh instance to the existing dialog through DialogUtil
 * on every call after the first, so this class does the same job as the one used at creation.
 * onClick makes a join point, and onClickFiltered runs dismissDisconnectDialog only when enough
 * time has passed since the last accepted tap.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$15 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$15(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void dismissDisconnectDialog(TransferUserStepTwoActivity$15 act, View view, JoinPoint joinPoint) {
        // Goes through the activity's field rather than holding the dialog, so it dismisses
        // whichever dialog the activity currently stores.
        act.activity.mDialogDeviceDisconnect.dismiss();
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$15 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        // The comparison is strict: a tap exactly one interval after the last accepted one is let
        // through.
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // The new time is recorded before the dismiss runs, even if the dismiss then throws.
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
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$15.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$15", "android.view.View", "v", "", "void"), 464);
    }
}
