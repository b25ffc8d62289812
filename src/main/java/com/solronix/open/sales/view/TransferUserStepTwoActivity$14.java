/*
 * Dismisses the device-disconnected dialog and then opens DeviceManagerActivity, unless the tap
 * comes too soon after the last accepted one. It is the second listener handed to DialogUtil when
 * the activity first creates that dialog. onClick builds a join point, onClickFiltered checks the
 * last-click time through FilterOnClickEvent's static accessors, and dismissAndOpenDeviceManager
 * does the work.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$14 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$14(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void dismissAndOpenDeviceManager(TransferUserStepTwoActivity$14 act, View view, JoinPoint joinPoint) {
        // The dialog is dismissed before the device manager starts, so it is no longer showing
        // when the user comes back to this activity.
        act.activity.mDialogDeviceDisconnect.dismiss();
        act.activity.startActivity(DeviceManagerActivity.createIntent(act.activity.getActivity(), true));
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$14 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        // Dropped taps only log a warning; nothing is queued to run later.
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissAndOpenDeviceManager(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures to start the device manager are printed here and do not reach the view
                // system.
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$14.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$14", "android.view.View", "v", "", "void"), 455);
    }
}
