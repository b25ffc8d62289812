/*
 * Handles the second button of the device-not-connected dialog when that dialog is first created.
 * The button closes the dialog and opens the device manager. A tap becomes an AspectJ join point,
 * and filterDuplicateClick lets the action run only if the interval has passed. It checks the
 * static last-click time in FilterOnClickEvent, which all listeners using it share.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataActivity$6 implements View.OnClickListener {
    /**
     * Prepared once by the static block.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SignUpUploadDataActivity activity;

    public SignUpUploadDataActivity$6(SignUpUploadDataActivity activity) {
        this.activity = activity;
    }

    public static final void dismissAndOpenDeviceManager(SignUpUploadDataActivity$6 listener, View view, JoinPoint joinPoint) {
        // The dialog is dismissed before the new screen starts, so it is already closed if the
        // user comes back.
        listener.activity.mDialogTwoButton.dismiss();
        // Passes the activity from getActivity() and true to DeviceManagerActivity.createIntent.
        listener.activity.startActivity(DeviceManagerActivity.createIntent(listener.activity.getActivity(), true));
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static final void filterDuplicateClick(SignUpUploadDataActivity$6 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only handle the click if enough time has passed since the last accepted one
        if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamped before the action. With a 500 ms interval, a repeat tap 300 ms later is
            // dropped, so only one device manager screen is started.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                dismissAndOpenDeviceManager(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures are printed and not rethrown.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }

    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SignUpUploadDataActivity.java", SignUpUploadDataActivity$6.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solronix.open.sales.view.SignUpUploadDataActivity$6", "android.view.View", "v", "", "void"), 181);
    }

    static {
        initJoinPoint();
    }
}
