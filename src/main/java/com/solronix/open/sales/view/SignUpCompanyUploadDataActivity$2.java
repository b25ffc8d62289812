/*
 * Acts on the confirm click of the dialog shown after a successful sign-up. It dismisses that
 * dialog, opens HomeActivity with a 0 argument, and finishes the sign-up activity. Clicks first
 * pass debounceClick, which drops any that land within FilterOnClickEvent's interval of the last
 * accepted one and records the time of those it lets through.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpCompanyUploadDataActivity$2 implements View.OnClickListener {
    public final SignUpCompanyUploadDataActivity this$0;
    public static JoinPoint.StaticPart clickStaticPart = null;
    static {
        makeStaticPart();
    }
    public static void makeStaticPart() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$2.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$2", "android.view.View", "v", "", "void"), 177);
    }
    /**
     * Steps run in order: dismiss, start HomeActivity, then finish. If starting fails, the dialog
     * is already closed but the form stays open.
     */
    public static final void dismissAndGoHome(final SignUpCompanyUploadDataActivity$2 outerClass, final View v, final JoinPoint joinPoint) {
        ((AbsBaseActivity)outerClass.this$0).mDialogAccountUnderView.dismiss();
        outerClass.this$0.startActivity(HomeActivity.createIntent(outerClass.this$0.getActivity(), 0));
        // Finishing after starting HomeActivity removes the upload form from the back stack, so
        // pressing back from home does not return here.
        outerClass.this$0.finish();
    }
    // Drops clicks that follow the previous one within the filter interval
    public static final void debounceClick(final SignUpCompanyUploadDataActivity$2 outerClass, final View v, final JoinPoint joinPoint, final FilterOnClickEvent click, final ProceedingJoinPoint joinPoint2) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissAndGoHome(outerClass, v, joinPoint2);
        }
        catch (Throwable t) {
            // Failures are printed and swallowed, and the click time was already stamped above.
            t.printStackTrace();
        }
    }
    
    public SignUpCompanyUploadDataActivity$2(final SignUpCompanyUploadDataActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        final JoinPoint jp = Factory.makeJP(SignUpCompanyUploadDataActivity$2.clickStaticPart, this, this, view);
        debounceClick(this, view, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)jp);
    }
}
