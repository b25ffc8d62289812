/*
 * Handles the tap on the right-hand text of BusinessScopeActivity's title bar by opening
 * BusinessScopeHistoryActivity, but every tap must pass the FilterOnClickEvent time check first.
 * onClick builds an AspectJ join point from the static part that is prepared when the class loads.
 * It passes that join point to onClickAroundAdvice, which calls onClickBody only if enough time
 * has passed since the last accepted click. The last-click time is read and written through static
 * FilterOnClickEvent methods, so one value is shared by every listener that uses them.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 打开申请记录页面，重复点击由 FilterOnClickEvent 过滤
 */
public class BusinessScopeActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final BusinessScopeActivity this$0;

    static {
        initStaticPart();
    }

    public BusinessScopeActivity$1(BusinessScopeActivity activity) {
        this$0 = activity;
    }

    public static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("BusinessScopeActivity.java", BusinessScopeActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BusinessScopeActivity$1",
                "android.view.View", "v", "", "void"), 65);
    }

    public static final void onClickBody(BusinessScopeActivity$1 listener, View view, JoinPoint point) {
        AbsBaseActivity activity = listener.this$0;
        // Starts the history screen through startView, with the app context as the Intent's
        // source.
        activity.startView(new Intent(activity.getAppContext(), BusinessScopeHistoryActivity.class));
    }

    // 距上次点击未超过间隔时忽略本次点击
    public static final void onClickAroundAdvice(BusinessScopeActivity$1 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is stored before the body runs, so a click whose body throws still
            // starts a new interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
