/*
 * Dismisses the device-disconnected dialog and opens DeviceManagerActivity, dropping taps too
 * close to the last accepted one. It is the second listener bound through DialogUtil when
 * showDeviceIsDisConnectedDialog reuses an existing dialog. The tap flows from onClick to
 * onClickFiltered, which timestamps it through FilterOnClickEvent and then calls
 * dismissAndOpenDeviceManager, catching whatever it throws.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$16 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$16(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void dismissAndOpenDeviceManager(TransferUserStepTwoActivity$16 act, View view, JoinPoint joinPoint) {
        act.activity.mDialogDeviceDisconnect.dismiss();
        // The intent is built from the activity's getActivity() with the flag true, the same call
        // the title-bar listeners make, so both routes open the device manager the same way.
        act.activity.startActivity(DeviceManagerActivity.createIntent(act.activity.getActivity(), true));
    }

    static {
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$16 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        // With a 1,000 ms interval and the last accepted tap at 5,000 ms, a tap at 5,999 ms is
        // logged and dropped, and one at 6,000 ms runs.
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissAndOpenDeviceManager(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$16.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$16", "android.view.View", "v", "", "void"), 470);
    }
}
