/*
 * Dismisses the device-not-connected dialog from its first button; the activity passes this
 * listener when it first creates that dialog. Clicks go through filterClick, which runs
 * dismissDialog only if the interval kept in FilterOnClickEvent has passed since the last accepted
 * click, and logs a warning otherwise.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$4 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$4(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TransferUserStepOnePswActivity$4.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void dismissDialog(TransferUserStepOnePswActivity$4 thisObj, View v, JoinPoint joinPoint){
                // mDialogDeviceDisconnect is assigned the dialog that holds this listener, so it
                // is not null by the time that dialog can be clicked.
                thisObj.activity.mDialogDeviceDisconnect.dismiss();
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$4.class);
        // The static part is built once when the class loads and is reused for every click's join
        // point.
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$4", "android.view.View", "v", "", "void"),
                148);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$4 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        // A rejected click leaves the last click time unchanged, so rapid taps keep being measured
        // from the first accepted one.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$4.dismissDialog(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
