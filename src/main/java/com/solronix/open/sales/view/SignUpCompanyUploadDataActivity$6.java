/*
 * Dismisses the device-not-connected dialog and opens DeviceManagerActivity. It is the second
 * listener rebound onto the existing dialog by DialogUtil.bindDeviceNotConnectedDialog when
 * showDeviceIsDisConnectedDialog runs again. Every click passes debounceClick first. debounceClick
 * compares elapsed time against FilterOnClickEvent's interval, so a double tap starts the device
 * manager only once, and it stamps the time of each click it lets through.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$6 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$6.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$6", "android.view.View", "v", "", "void"), 214);
    }
    public static final void dismissAndOpenDeviceManager(final SignUpCompanyUploadDataActivity$6 outerClass, final View v, final JoinPoint joinPoint) {
        // Dismissing first means the dialog is not still visible when the user comes back from the
        // device manager.
        outerClass.this$0.mDialogTwoButton.dismiss();
        // Uses DeviceManagerActivity.createIntent with a true flag, the same launch as on first
        // creation of the dialog.
        outerClass.this$0.startActivity(DeviceManagerActivity.createIntent(outerClass.this$0.getActivity(), true));
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$6 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissAndOpenDeviceManager(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // Failures are printed and swallowed after the click time was already stamped.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$6(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$6.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
