/*
 * Handles the first button of the device-not-connected dialog when that dialog is first created;
 * the action only closes the dialog. onClick builds an AspectJ join point, and
 * filterDuplicateClick runs dismissDialog only if the interval has passed. The interval is
 * measured against the static last-click time in FilterOnClickEvent, which all filtered listeners
 * share.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataActivity$5 implements View.OnClickListener {
    /**
     * Set in the static initializer before any click can arrive.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SignUpUploadDataActivity activity;

    public SignUpUploadDataActivity$5(SignUpUploadDataActivity activity) {
        this.activity = activity;
    }

    public static final void dismissDialog(SignUpUploadDataActivity$5 listener, View view, JoinPoint joinPoint) {
        // Reads the dialog from the activity at click time, so it acts on whatever
        // mDialogTwoButton holds then.
        listener.activity.mDialogTwoButton.dismiss();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static final void filterDuplicateClick(SignUpUploadDataActivity$5 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only handle the click if enough time has passed since the last accepted one
        if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamped before dismissing, so a fast double tap with a 500 ms interval runs the
            // dismiss only once.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                dismissDialog(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Errors from the dismiss are printed and not rethrown.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }

    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SignUpUploadDataActivity.java", SignUpUploadDataActivity$5.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solronix.open.sales.view.SignUpUploadDataActivity$5", "android.view.View", "v", "", "void"), 175);
    }

    static {
        initJoinPoint();
    }
}
