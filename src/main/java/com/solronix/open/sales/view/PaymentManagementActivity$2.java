/*
 * Unbinds the payment channel shown on the screen when the confirm button is clicked, through the
 * shared click throttle. onClick builds a join point, and the advice checks the elapsed time
 * against the static last click time in FilterOnClickEvent and stores the new time before it runs
 * unbind_aroundBody0. The body derives the pay type from the channel title text and passes it to
 * the presenter.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the unbind dialog. It closes the dialog and unbinds the channel shown, given by
 * its pay type as onQueriedUser maps it (2 WeChat, 3 Alipay).
 */
public class PaymentManagementActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PaymentManagementActivity activity;

    static {
        ajc$preClinit();
    }

    public PaymentManagementActivity$2(PaymentManagementActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("PaymentManagementActivity.java", PaymentManagementActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PaymentManagementActivity$2", "android.view.View", "v", "", "void"), 244);
    }

    public static final void unbind_aroundBody0(final PaymentManagementActivity$2 listener, View v, JoinPoint joinPoint) {
        PaymentManagementActivity activity = listener.activity;
        activity.mDialogUnbind.dismiss();
        // Only an exact match with the we_chat string gives "2"; any other title, including an
        // empty one, gives "3". For example, a title equal to that string sends unbindPhone("2").
        String payType = activity.getString(R.string.we_chat).equals(activity.mTextViewChannelTitle.getText().toString()) ? "2" : "3";
        activity.mPresenter.unbindPhone(payType);
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(PaymentManagementActivity$2 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // A quick second tap is dropped, so one confirm sends one unbind.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                unbind_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Printed only; a failing lookup or call does not leave onClick.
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
