/*
 * Turns a done click on the no permission dialog into a move to BuyPackageActivity, behind the
 * shared click throttle. onClick builds a join point from the static part, and the advice lets it
 * through only once the interval since the last accepted click has passed; then the body runs. The
 * last click time is static in FilterOnClickEvent, so a recent click on any other filtered
 * listener can drop this one.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Done button of the no permission dialog. It closes the dialog and opens the package purchase.
 */
public class OpenCardActivity$10$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final OpenCardActivity$10 this$1;

    static {
        ajc$preClinit();
    }

    public OpenCardActivity$10$3(OpenCardActivity$10 listener) {
        this.this$1 = listener;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OpenCardActivity.java", OpenCardActivity$10$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$10$3", "android.view.View", "v", "", "void"), 31);
    }

    public static final void onDoneClick_aroundBody0(final OpenCardActivity$10$3 listener, View v, JoinPoint joinPoint) {
        OpenCardActivity activity = listener.this$1.activity;
        activity.mDialogActivation.dismiss();
        // The purchase screen is started on top of OpenCardActivity, which is not finished here,
        // so going back returns to it.
        activity.startActivity(new Intent(activity, BuyPackageActivity.class));
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(OpenCardActivity$10$3 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // A second tap within the interval is dropped, so the purchase screen is not started
            // twice.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onDoneClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Printed only; the error does not leave onClick.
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
