/*
 * Dismisses the device-not-connected dialog and opens the device manager screen; it serves the
 * dialog's second button when the activity rebinds an existing dialog. filterClick accepts the
 * click only once the interval kept in FilterOnClickEvent has passed since the last accepted
 * click. dismissDialogAndOpenDeviceManager then closes the dialog and starts DeviceManagerActivity
 * from the owning activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$7 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$7(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The cast relies on makeJP returning an object that is also a ProceedingJoinPoint;
        // otherwise onClick throws ClassCastException.
        TransferUserStepOnePswActivity$7.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void dismissDialogAndOpenDeviceManager(TransferUserStepOnePswActivity$7 thisObj, View v, JoinPoint joinPoint){
                    thisObj.activity.mDialogDeviceDisconnect.dismiss();
                    TransferUserStepOnePswActivity activity = thisObj.activity;
                    activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(),true));
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$7.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$7", "android.view.View", "v", "", "void"),
                169);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$7 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is saved before the action runs, so a failed dismiss or start still blocks
            // further clicks for the full interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$7.dismissDialogAndOpenDeviceManager(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Errors from either step are printed and do not leave filterClick.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
