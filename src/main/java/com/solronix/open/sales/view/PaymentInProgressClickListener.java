/*
 * Leaves the purchase flow for the home screen when the payment-in-progress dialog's button is
 * tapped, throttled like the other listeners in this package.
 * BuyPackageActivity.showPaymentInProgressDialog creates a new instance for each dialog it builds,
 * and the instance keeps that activity in order to reach mSingleButtonDialog. Each click is
 * wrapped in a join point from the static descriptor. onClickFiltered then checks
 * FilterOnClickEvent's last-click time and calls onClickBody only when the interval has elapsed.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PaymentInProgressClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart = null;
    public final BuyPackageActivity activity;

    static {
        initStaticPart();
    }

    public PaymentInProgressClickListener(BuyPackageActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("BuyPackageActivity.java", PaymentInProgressClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$7", "android.view.View", "v", "", "void"), 390);
    }

    public static final void onClickBody(PaymentInProgressClickListener listener, View v, JoinPoint joinPoint) {
        // The dialog is dismissed before the activity finishes. HomeActivity is then started with
        // 0, and this activity is closed so that back does not return to the purchase form.
        listener.activity.mSingleButtonDialog.dismiss();
        listener.activity.startActivity(HomeActivity.createIntent(listener.activity, 0));
        listener.activity.finish();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClickFiltered(PaymentInProgressClickListener listener, View v, JoinPoint thisJoinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint) {
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes, so
        // the interval check is not thrown off when the user changes the time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            String str = "FilterOnClickEvent";
            Log.w(str, "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        PaymentInProgressClickListener listener = this;
        View view = v;
        FilterOnClickEvent aspect = FilterOnClickEvent.aspectOf();
        onClickFiltered(listener, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
