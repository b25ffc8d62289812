/*
 * Sends a cancel of the user payment to the presenter when the dialog button is clicked, throttled
 * so that quick repeated taps send one request. onClick builds a join point, and the advice
 * compares the elapsed time with the static last click time in FilterOnClickEvent and updates it.
 * The body then runs with the pay method code captured at construction.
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
 * Button of the user pay dialog. It cancels the user payment shown in the dialog; the presenter
 * closes the dialog once the cancel is accepted.
 */
public class OpenCardActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final OpenCardActivity activity;
    /**
     * The code is fixed when the listener is made, so a different code needs a new listener.
     */
    public final String val$payMethodCode;

    static {
        ajc$preClinit();
    }

    public OpenCardActivity$7(OpenCardActivity activity, String payMethodCode) {
        this.activity = activity;
        this.val$payMethodCode = payMethodCode;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OpenCardActivity.java", OpenCardActivity$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$7", "android.view.View", "v", "", "void"), 423);
    }

    public static final void cancelUserPay_aroundBody0(final OpenCardActivity$7 listener, View v, JoinPoint joinPoint) {
        listener.activity.mPresenter.cancelUserPay(listener.val$payMethodCode);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(OpenCardActivity$7 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with a 500 ms interval, a tap 300 ms after an accepted one is dropped, and
        // one at 600 ms sends a second cancel.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                cancelUserPay_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A Throwable from the cancel call is printed and not rethrown.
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
