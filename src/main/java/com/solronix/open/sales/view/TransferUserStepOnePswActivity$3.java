/*
 * Opens the device manager screen when the title-bar entry showing the connected device's address
 * is clicked. This is the same action as the not-connected entry, but the activity's onStart
 * attaches it in the connected branch. filterClick lets the click through only after the interval
 * kept in FilterOnClickEvent has passed since the last accepted click. openDeviceManager then
 * starts DeviceManagerActivity from the owning activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$3 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Owning activity; its getActivity result is used to build the intent.
     */
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$3(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TransferUserStepOnePswActivity$3.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void openDeviceManager(TransferUserStepOnePswActivity$3 thisObj, View v, JoinPoint joinPoint){
                    TransferUserStepOnePswActivity activity = thisObj.activity;
                    activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(),true));
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$3.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$3", "android.view.View", "v", "", "void"),
                125);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$3 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs, so a click whose action throws still
            // counts as accepted and blocks further clicks for the full interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$3.openDeviceManager(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure while starting the screen is printed here and is not passed back up
                // through onClick.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
