/*
 * Handles the activation area of DialogUtil.createActivationDialog: an accepted click closes the
 * dialog and starts SignUpUploadDataActivity from the captured activity. Clicks pass the same
 * FilterOnClickEvent interval check as the other DialogUtil listeners. onClick builds a join point
 * from ajc$tjp_0, and filterClick compares the elapsed time with the shared last-click time. An
 * accepted click records the new time and only then calls dismissAndOpenSignUp, while a click that
 * comes too early is only logged.
 */
package com.solronix.open.sales.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.view.SignUpUploadDataActivity;
import com.solronix.open.sales.widget.CustomCenterDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class DialogUtil$4 implements View.OnClickListener {

    public final CustomCenterDialog dialog;

    /**
     * The Intent is built and started from this activity, not from the dialog's context.
     */
    public final Activity activity;

    public DialogUtil$4(CustomCenterDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }
    public static void ajc$preClinit() {
        Factory factory = new Factory("DialogUtil.java", DialogUtil$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.DialogUtil$4", "android.view.View", "v", "", "void"), 554);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
        filterClick(this, v, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterClick(DialogUtil$4 thisView, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissAndOpenSignUp(thisView, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissAndOpenSignUp(DialogUtil$4 thisView, View v, JoinPoint joinPoint) {
        // The dialog is dismissed before the new activity starts, so it is not left open behind
        // it.
        thisView.dialog.dismiss();
        Activity activity = thisView.activity;
        activity.startActivity(new Intent(activity, SignUpUploadDataActivity.class));
    }
}
