/*
 * Closes BusinessScopeHistoryActivity from the back text in its title bar, but drops taps that
 * come too soon after the previous accepted one. onClick turns the tap into a join point built on
 * the static part made at class load. onClickAroundAdvice then compares the elapsed-realtime clock
 * with FilterOnClickEvent's shared last-click time before it calls onClickBody.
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
 * 返回按钮，重复点击由 FilterOnClickEvent 过滤
 */
public class BusinessScopeHistoryActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final BusinessScopeHistoryActivity this$0;

    static {
        initStaticPart();
    }

    public BusinessScopeHistoryActivity$1(BusinessScopeHistoryActivity activity) {
        this$0 = activity;
    }

    public static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("BusinessScopeHistoryActivity.java", BusinessScopeHistoryActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BusinessScopeHistoryActivity$1",
                "android.view.View", "view", "", "void"), 64);
    }

    public static final void onClickBody(BusinessScopeHistoryActivity$1 listener, View view, JoinPoint point) {
        listener.this$0.finish();
    }

    // 距上次点击未超过间隔时忽略本次点击
    public static final void onClickAroundAdvice(BusinessScopeHistoryActivity$1 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // elapsedRealtime counts from boot and does not change when the wall clock is edited, so
        // the difference stays valid if the user changes the system time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingPoint);
            } catch (Throwable e) {
                // Any Throwable from finish is printed here and is not rethrown to the View's
                // click dispatch.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is passed as both the executing object and the target, and the view is the
        // single argument.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
