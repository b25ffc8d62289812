/*
 * Handles the button on the dialog that onSignUpSuccess shows. onClick builds an AspectJ join
 * point, and filterDuplicateClick runs dismissAndGoHome only if the interval from
 * FilterOnClickEvent has passed. That check uses the static last-click time, so the window is
 * shared with every other listener that uses FilterOnClickEvent.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataActivity$2 implements View.OnClickListener {
    /**
     * Prepared by the static initializer before any instance can receive a click.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SignUpUploadDataActivity activity;

    public SignUpUploadDataActivity$2(SignUpUploadDataActivity activity) {
        this.activity = activity;
    }

    public static final void dismissAndGoHome(SignUpUploadDataActivity$2 listener, View view, JoinPoint joinPoint) {
        // The dialog is dismissed before finish(), so it is not left showing on an activity that
        // is closing.
        listener.activity.mDialogAccountUnderView.dismiss();
        // Passes 0 to HomeActivity.createIntent. finish() then closes this screen, so pressing
        // back from home does not return to the upload steps.
        listener.activity.startActivity(HomeActivity.createIntent(listener.activity, 0));
        listener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static final void filterDuplicateClick(SignUpUploadDataActivity$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only handle the click if enough time has passed since the last accepted one
        if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The stamp is written before the action, so a tap that throws still blocks repeats
            // within the interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                dismissAndGoHome(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures are printed and not rethrown, so onClick always returns normally.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }

    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SignUpUploadDataActivity.java", SignUpUploadDataActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solronix.open.sales.view.SignUpUploadDataActivity$2", "android.view.View", "v", "", "void"), 115);
    }

    static {
        initJoinPoint();
    }
}
