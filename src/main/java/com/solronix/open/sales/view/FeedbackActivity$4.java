/*
 * Click handler for the confirm button in FeedbackActivity's call-service dialog. It closes the
 * dialog and places a phone call to the number held in a string resource. onClick wraps the click
 * in a join point for aroundOnClick, which runs the body only outside the shared
 * FilterOnClickEvent interval. A failure to start the call is reported with a toast instead of
 * crashing.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.solronix.open.sales.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FeedbackActivity$4 implements android.view.View.OnClickListener {

    /**
     * Activity providing the dialog, the strings, startActivity and showToast.
     */
    public final FeedbackActivity activity;

    public FeedbackActivity$4(FeedbackActivity activity) {
                this.activity = activity;
            }

    /**
     * Set once in the static initializer and used by every onClick call.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("FeedbackActivity.java", FeedbackActivity$4.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FeedbackActivity$4", "android.view.View", "v", "", "void"), 92);
    }

    @Override
    public void onClick(View v) {
        // The join point carries this listener and the clicked view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.FeedbackActivity$4.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    public static final void callServicePhone_aroundBody0(FeedbackActivity$4 listener, View v, JoinPoint joinPoint) {
        // The dialog is dismissed before the call attempt, so it closes even when the call cannot
        // be started.
        listener.activity
                .mDialog.dismiss();
        try {
            // The resource string is parsed directly as the call URI. ACTION_CALL dials without
            // user confirmation and needs the CALL_PHONE permission; without it, startActivity
            // throws a SecurityException.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(listener.activity
                    .getString(R.string.customer_service_phone)));
            listener.activity
                    .startActivity(intent);
        } catch (Exception e) {
            // Any exception from parsing or launching ends in the no-call-permission toast.
            listener.activity
                    .showToast(R.string.have_no_call_permission);
        }
    }

    public static final void aroundOnClick(FeedbackActivity$4 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // Throttle against the shared static last-click time, so a double tap cannot start two
        // calls.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                callServicePhone_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Reached only if the body throws outside its own try, such as a failing dismiss
                // or showToast.
                e.printStackTrace();
            }
        } else {
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
