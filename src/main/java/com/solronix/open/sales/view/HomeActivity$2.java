/*
 * Taps on the agree button pass a shared duplicate-click check before the presenter handles the
 * privacy dialog. The class initializer fills ajc$tjp_0, and onClick turns it into a join point
 * for this tap. The advice method runs agree_aroundBody0 only when the elapsed-time clock is at
 * least the filter interval past the last accepted click. The dialog given to the constructor is
 * the one passed on to showDialog2.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Agree button of the privacy agreement dialog. The presenter records the agreement and closes the
 * dialog.
 */
public class HomeActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final HomeActivity activity;
    /**
     * Kept from construction, so every accepted tap sends this same dialog instance to the
     * presenter.
     */
    public final Dialog val$dialog;

    static {
        ajc$preClinit();
    }

    public HomeActivity$2(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.val$dialog = dialog;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.HomeActivity$2", "android.view.View", "v", "", "void"), 327);
    }

    public static final void agree_aroundBody0(final HomeActivity$2 listener, View v, JoinPoint joinPoint) {
        listener.activity.mPresenter.showDialog2(listener.val$dialog);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(HomeActivity$2 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The test is >=. If the interval is 500 ms and the last accepted click was at 10,000 ms,
        // a tap at 10,300 ms is dropped and a tap at 10,500 ms runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                agree_aroundBody0(listener, v, proceedingJoinPoint);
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
