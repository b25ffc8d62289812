/*
 * Dismisses the device-not-connected dialog and then opens the device manager screen; it serves
 * the dialog's second button when the activity first creates that dialog. onClick turns the click
 * into a join point, and filterClick lets it through only if the interval kept in
 * FilterOnClickEvent has passed since the last accepted click. filterClick then calls
 * dismissDialogAndOpenDeviceManager.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$5 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$5(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TransferUserStepOnePswActivity$5.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void dismissDialogAndOpenDeviceManager(TransferUserStepOnePswActivity$5 thisObj, View v, JoinPoint joinPoint){
                    // Dismissing first closes the dialog before DeviceManagerActivity starts. If
                    // dismiss throws, the new screen is not started and filterClick only prints
                    // the error.
                    thisObj.activity.mDialogDeviceDisconnect.dismiss();
                    TransferUserStepOnePswActivity activity = thisObj.activity;
                    activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(),true));
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$5.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$5", "android.view.View", "v", "", "void"),
                154);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$5 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        // Example with an interval of 300 ms: after an accepted click at 5,000, a double tap at
        // 5,120 gives a difference of 120. The second tap is logged and dropped, so only one
        // device manager screen opens.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$5.dismissDialogAndOpenDeviceManager(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
