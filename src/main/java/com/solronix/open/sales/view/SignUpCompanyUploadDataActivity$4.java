/*
 * Dismisses the device-not-connected dialog and opens DeviceManagerActivity. This instance is the
 * second listener passed to DialogUtil.createDeviceNotConnectedDialog on first creation. Each
 * click first passes debounceClick, which compares the time since the last accepted click with
 * FilterOnClickEvent's shared interval. debounceClick drops fast repeats, so one tap cannot start
 * the device manager twice, and it stamps the time of each accepted click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$4 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$4.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$4", "android.view.View", "v", "", "void"), 199);
    }
    public static final void dismissAndOpenDeviceManager(final SignUpCompanyUploadDataActivity$4 outerClass, final View v, final JoinPoint joinPoint) {
        // The dialog is dismissed before the new activity starts, so it is not left showing when
        // the user returns to the form.
        outerClass.this$0.mDialogTwoButton.dismiss();
        // The intent comes from DeviceManagerActivity.createIntent with the outer activity as
        // context and a true flag.
        outerClass.this$0.startActivity(DeviceManagerActivity.createIntent(outerClass.this$0.getActivity(), true));
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$4 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissAndOpenDeviceManager(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // Failures are printed and swallowed. If startActivity throws, the dialog is already
            // dismissed.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$4(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$4.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
