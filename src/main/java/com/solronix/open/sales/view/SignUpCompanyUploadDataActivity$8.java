/*
 * Opens DeviceManagerActivity from the title bar's right-hand item while no device is connected.
 * onStart sets this item together with the not-connected text. Each click first goes through
 * debounceClick, which drops it if it arrives within FilterOnClickEvent's shared interval of the
 * last accepted click. Otherwise debounceClick records the current time and starts the device
 * manager with a plain intent.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$8 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$8.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$8", "android.view.View", "v", "", "void"), 251);
    }
    public static final void openDeviceManager(final SignUpCompanyUploadDataActivity$8 outerClass, final View v, final JoinPoint joinPoint) {
        // The intent is built with the application context but started through the activity, so
        // the normal task stack is used.
        outerClass.this$0.startActivity(new Intent(outerClass.this$0.mAppContext, DeviceManagerActivity.class));
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$8 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // The stamp is set before the launch, so repeated taps within the interval start the
        // manager once.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            openDeviceManager(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // A failure to start is printed and swallowed, leaving the form as it was.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$8(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$8.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
