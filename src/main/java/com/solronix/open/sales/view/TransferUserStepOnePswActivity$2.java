/*
 * Opens the device manager screen when the title-bar device entry is clicked while no device is
 * connected, and filters out repeat clicks. onClick builds a join point from the static
 * clickJoinPoint and passes it to filterClick. Only when enough time has passed since the last
 * accepted click does openDeviceManager start DeviceManagerActivity, using the intent that
 * createIntent builds from the owning activity and the flag true.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$2 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$2(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The cast relies on the object from makeJP also being a ProceedingJoinPoint; otherwise
        // onClick throws ClassCastException.
        TransferUserStepOnePswActivity$2.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void openDeviceManager(TransferUserStepOnePswActivity$2 thisObj, View v, JoinPoint joinPoint){
                    TransferUserStepOnePswActivity activity = thisObj.activity;
                    activity.startActivity(DeviceManagerActivity.createIntent(activity.getActivity(),true));
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$2.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$2", "android.view.View", "v", "", "void"),
                111);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$2 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        // The last click time is static in FilterOnClickEvent and read by every listener on this
        // screen. An accepted click here therefore also blocks clicks on the other listeners until
        // the interval has passed.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$2.openDeviceManager(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
