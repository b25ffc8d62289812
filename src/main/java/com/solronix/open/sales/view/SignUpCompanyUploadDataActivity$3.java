/*
 * Dismisses the device-not-connected dialog. This instance is the first listener passed to
 * DialogUtil.createDeviceNotConnectedDialog when showDeviceIsDisConnectedDialog builds that dialog
 * for the first time. Each click goes through debounceClick first. debounceClick drops the click
 * if it falls within FilterOnClickEvent's interval of the last accepted click anywhere; otherwise
 * it stamps the current time and dismisses the dialog.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$3 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$3.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$3", "android.view.View", "v", "", "void"), 193);
    }
    public static final void dismissTwoButtonDialog(final SignUpCompanyUploadDataActivity$3 outerClass, final View v, final JoinPoint joinPoint) {
        // mDialogTwoButton is assigned with this listener attached, so it is non-null whenever
        // this click can fire.
        outerClass.this$0.mDialogTwoButton.dismiss();
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$3 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // Stamped before dismissing, so a second quick tap on any filtered button is ignored.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissTwoButtonDialog(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // A failure to dismiss is printed and swallowed rather than thrown into the click
            // dispatch.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$3(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$3.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
