/*
 * Dismisses the device-not-connected dialog. Unlike the listener used on creation, this instance
 * is bound to the existing dialog by DialogUtil.bindDeviceNotConnectedDialog each time
 * showDeviceIsDisConnectedDialog runs after the first time. Clicks go through debounceClick, which
 * drops any within FilterOnClickEvent's interval of the last accepted one and stamps the time
 * before dismissing.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$5 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$5.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$5", "android.view.View", "v", "", "void"), 208);
    }
    public static final void dismissTwoButtonDialog(final SignUpCompanyUploadDataActivity$5 outerClass, final View v, final JoinPoint joinPoint) {
        // Only reached after the dialog already exists, since this listener is bound to it rather
        // than creating it.
        outerClass.this$0.mDialogTwoButton.dismiss();
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$5 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        // The stamp is shared with every other filtered listener, so a tap here also delays taps
        // on other buttons.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissTwoButtonDialog(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // A failure is printed and swallowed, so the click dispatch continues normally.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$5(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$5.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
