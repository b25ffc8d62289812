/*
 * Handles the cancel button of the signature dialog behind a duplicate-click filter. onClick
 * builds a join point from ajc$tjp_0 for onClick_aroundBody1$advice, which runs
 * cancelSignature_aroundBody0 only once the filter interval has passed since the last accepted
 * click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Cancel button of the signature dialog. It closes the dialog; without an uploaded signature
 * (progress 4) the agreement box is unchecked.
 */
public class SignUpCompanyUploadDataActivity$13 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final SignUpCompanyUploadDataActivity this$0;

    static {
        // Sets ajc$tjp_0 at class load, so onClick never builds a join point from the null initial
        // value.
        ajc$preClinit();
    }

    public SignUpCompanyUploadDataActivity$13(SignUpCompanyUploadDataActivity activity) {
        this.this$0 = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("SignUpCompanyUploadDataActivity.java", SignUpCompanyUploadDataActivity$13.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SignUpCompanyUploadDataActivity$13", "android.view.View", "v", "", "void"), 378);
    }

    public static final void cancelSignature_aroundBody0(final SignUpCompanyUploadDataActivity$13 listener, View v, JoinPoint joinPoint) {
        listener.this$0.dismissSignatureDialog();
        // This is an exact float comparison, so only 4 keeps the box checked. Any other value
        // unchecks it, for example the 0 that the confirm listener sets before its upload.
        if (listener.this$0.mProportionImageViewSignature.getProgress() != 4f) {
            listener.this$0.mCheckBoxAgreeAgreement.setChecked(false);
        }
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(SignUpCompanyUploadDataActivity$13 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The accepted time is saved before the body runs, so repeated taps inside the interval
        // are dropped with a warning. Exceptions from the body are printed and go no further.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                cancelSignature_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
