package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener for the title bar. It finishes the activity and filters out repeated clicks
 * through FilterOnClickEvent.
 */
public class PaymentManagementActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PaymentManagementActivity activity;

    static {
        ajc$preClinit();
    }

    public PaymentManagementActivity$1(PaymentManagementActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs from the static initializer, so the join point static part exists before the first
     * onClick.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("PaymentManagementActivity.java", PaymentManagementActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PaymentManagementActivity$1", "android.view.View", "view", "", "void"), 68);
    }

    public static final void finishActivity_aroundBody0(final PaymentManagementActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    //防抖动：距上次点击不足间隔时间时过滤本次点击
    public static final void onClick_aroundBody1$advice(PaymentManagementActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // A click passes only when at least getClickInterval() has elapsed since the last accepted
        // click. elapsedRealtime is monotonic, so clock changes do not affect this. The last click
        // time is read and written through argument-less static methods, so it is one value shared
        // by every listener that uses it.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Anything thrown by finish is printed, not rethrown.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
